package com.lordanix.xhxw.ui;

import android.os.Environment;
import android.text.TextUtils;

/**
 * 新版本的常量 (the older code has its own com.lordanix.xhxw.Constants).
 */
public class Constants {

	/** 屏幕宽度 (px), set when the application starts. */
	public static int screenWidth;

	/** Signed in when a sign-in has left its token in the preferences. */
	public static boolean hasLogin() {
		return !TextUtils.isEmpty(PreferencesManager.getUserToken(App.CONTEXT));
	}

	/** 文件目录, each ending in "/". */
	public static class Directorys {
		private static final String ROOT = Environment.getExternalStorageDirectory() + "/xhxw/";
		/** 电台录音 */
		public static final String RADIO_RECORDING = ROOT + "radio/recording/";
	}
}
