/*
 * ListView in which pressing the right third of a row starts a drag. When the finger lifts, a
 * sideways move of more than half the width reports a removal; otherwise, ending on a different
 * row reports a move. onInterceptTouchEvent records the start row and x, and onTouchEvent consumes
 * the gesture until up or cancel resets it.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可拖动排序的列表：按住一行的右侧三分之一拖到另一行松开即移动（DropListener），
 * 拖动时横向移出半个列表宽度则删除该行（RemoveListener）；其余触摸照常滚动和点击。
 */
public class DragAndDropListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom = INVALID_POSITION;
	private float startX;

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Example: with width 300, a press at x above 200 starts a drag; a press outside any row
		// falls through to normal scrolling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > getWidth() * 2 / 3) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			startX = ev.getX();
			if (dragFrom != INVALID_POSITION) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The removal check comes first, so a wide swipe removes the row even if it ends over
			// another row.
			if (Math.abs(ev.getX() - startX) > getWidth() / 2) {
				if (removeListener != null) {
					removeListener.remove(dragFrom);
				}
			} else if (dropListener != null && to != INVALID_POSITION && to != dragFrom) {
				dropListener.drop(dragFrom, to);
			}
			dragFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = INVALID_POSITION;
			break;
		}
		// Every event of an active drag is consumed, so the list does not scroll while dragging.
		return true;
	}
}
