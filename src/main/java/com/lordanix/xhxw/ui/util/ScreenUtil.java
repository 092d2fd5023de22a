/*
 * Reads screen metrics from the context's resources.
 */
package com.lordanix.xhxw.ui.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
