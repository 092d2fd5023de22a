/*
 * Gallery that turns a fling into a one-item step in the swipe's direction, except when velocityX
 * equals the VELOCITY_X sentinel, which gets Gallery's own fling.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FocusImageGallery extends Gallery {
	public static final float VELOCITY_X = -1150.1234f;

	public FocusImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FocusImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusImageGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent stopEvent,
			float velocityX, float velocityY) {
		// Exact float match only; otherwise a swipe whose stop x is at or left of its start x
		// steps to the next item.
		if (velocityX == VELOCITY_X) {// 该值为人工设定，此时按原生方式滑动
			super.onFling(startEvent, stopEvent, velocityX, velocityY);
			return true;

		} else {
			// 按滑动方向左右翻一页
			if (stopEvent.getX() <= startEvent.getX())
				scrollRight();
			else
				scrollLeft();

			return false;
		}

	}

	/**
	 * Steps by passing a D-pad key code with a null event to Gallery's onKeyDown.
	 */
	private void scrollLeft() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	private void scrollRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
}
