/*
 * Animation listener that, when an animation ends, asks the host activity to jump to its first
 * page if it was built with order 4.
 */
package com.lordanix.xhxw.ui.ui.translate;

import android.app.Activity;
import android.view.animation.Animation;

import com.lordanix.xhxw.ui.ui.main.saas.EnterpriseMainFragment;

public class DisplayNextView implements Animation.AnimationListener {
	/**
	 * Static, so each constructor call replaces the order and activity seen by every instance.
	 */
	static int order;
	static Activity activity;
	Object obj;

	public DisplayNextView(Activity fa, int order) {
		activity = fa;
		DisplayNextView.order = order;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		doSomethingOnEnd(order);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	private static final class SwapViews implements Runnable {
		public void run() {
			switch (order) {
				case 4:
					((EnterpriseMainFragment) DisplayNextView.activity).jumpToFirst();
			}
		}
	}

	/**
	 * 在动画结束后回调此方法
	 * 
	 * @param _order
	 */
	public void doSomethingOnEnd(final int _order) {
		// Only 4 triggers a jump; any other order just drops the activity reference.
		switch (_order) {
			case 4:
				((EnterpriseMainFragment) activity).jumpToFirst();
				break;
		}
		activity = null;
	}
}
