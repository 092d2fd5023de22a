package com.lordanix.xhxw.ui.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordanix.xhxw.ui.App;

/**
 * 图片显示
 */
public class DraweeViewUtil {

	/** An empty url clears the view. */
	public static void displayImage(SimpleDraweeView view, String url) {
		displayImage(view, TextUtils.isEmpty(url) ? null : Uri.parse(url));
	}

	public static void displayImage(SimpleDraweeView view, Uri uri) {
		view.setImageURI(uri);
	}

	/** The URI of a drawable of the app, res://[package]/[id]. */
	public static Uri getResourceUri(int resId) {
		return Uri.parse("res://" + App.CONTEXT.getPackageName() + "/" + resId);
	}
}
