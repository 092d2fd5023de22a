package com.lordanix.xhxw.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The newer screens' settings, in the preferences file "preferences".
 */
public class PreferencesManager {

	private static final String FILE = "preferences";
	private static final String KEY_LANGUAGE = "language_info";
	private static final String KEY_USER_TOKEN = "user_token";

	/**
	 * The language tag of the edition (zh_CN, en_US, ...). Until one is stored, the device's language
	 * decides, matched by LanguageResUtil.getLanguage, and is stored.
	 */
	public static String getLanguageInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String language = sp.getString(KEY_LANGUAGE, null);
		if (language == null) {
			language = LanguageResUtil.getLanguage(Locale.getDefault().getLanguage());
			sp.edit().putString(KEY_LANGUAGE, language).commit();
		}
		return language;
	}

	/** The token of the signed-in user, "" when nobody is signed in. */
	public static String getUserToken(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_USER_TOKEN, "");
	}

	/** Keeps the token a sign-in gave. */
	public static void setUserToken(Context context, String token) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_USER_TOKEN, token).commit();
	}
}
