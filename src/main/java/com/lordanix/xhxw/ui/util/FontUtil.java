/*
 * TextView text helpers plus a lazily cached typeface loaded from the app assets through
 * App.CONTEXT.
 */
package com.lordanix.xhxw.ui.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.lordanix.xhxw.ui.App;

public class FontUtil {
	private static Typeface fontType = null;
	private static Typeface fontTypeTime = null;

	public static void setTimeTypeface(TextView tv) {
	}
	
	public static void setText(TextView... view) {
	}
	
	public static void setText(TextView view, CharSequence text) {
		view.setText(text);
	}

	public static void setText(TextView view, int resId) {
		// Looks the string up through App.CONTEXT, so no Activity context is needed.
		view.setText(App.CONTEXT.getString(resId));
	}
	
	/**
	 * Loads the asset font once and caches it in a static field; later calls reuse the same
	 * Typeface.
	 */
	private static Typeface getTypeface() {
		if (fontType == null) {
			fontType = Typeface.createFromAsset(App.CONTEXT.getAssets(), "fonts/fzbys.TTF");
		}
		return fontType;
	}
	
	private static Typeface getTimeTypeface() {
		if (fontType == null) {
			fontType = Typeface.createFromAsset(App.CONTEXT.getAssets(), "fonts/fzbys.TTF");
		}
		return fontType;
	}
}
