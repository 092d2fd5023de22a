/*
 * Thin wrappers over android.util.Log; the single-argument w logs under the fixed tag "xhxw".
 */
package com.lordanix.xhxw.ui.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	/** 开发模式 (Config.DEVELOPER_MODE) */
	public enum DEBUG {
		TRUE, FALSE
	}

	private static final String TAG = "xhxw";

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, Throwable e) {
		Log.w(tag, e);
	}

	public static void w(Throwable e) {
		Log.w(TAG, e);
	}
}
