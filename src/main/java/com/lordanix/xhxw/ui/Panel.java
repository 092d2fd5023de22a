/*
 * Vertical LinearLayout whose open state is just its visibility: VISIBLE means open, GONE means
 * closed, and it starts closed. setOpen switches the visibility, slides the content in when
 * opening with animate, and tells the listener. clickListener toggles the panel with animation.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 顶部滑出面板：子视图即面板内容，打开时从上方滑出，关闭时收起。
 */
public class Panel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private static final int DURATION = 750;

	private OnPanelListener panelListener;

	private Interpolator interpolator;

	/** Toggles the panel with its animation, e.g. for a head button. */
	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setOpen(!isOpen(), true);
		}
	};

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setVisibility(GONE);
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	public void setInterpolator(Interpolator i) {
		interpolator = i;
	}

	public boolean isOpen() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * Opens or closes the panel; returns false when it already is in that state.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		// No change means no animation and no listener call.
		if (open == isOpen()) {
			return false;
		}
		setVisibility(open ? VISIBLE : GONE);
		// Closing happens at once; only opening is animated.
		if (open && animate) {
			// A from-Y of -1 relative to itself starts the panel one full height above its place
			// and moves it to 0 over 750 ms.
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(DURATION);
			if (interpolator != null) {
				animation.setInterpolator(interpolator);
			}
			startAnimation(animation);
		}
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
		return true;
	}
}
