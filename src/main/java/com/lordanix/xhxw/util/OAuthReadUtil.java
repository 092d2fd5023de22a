package com.lordanix.xhxw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取、保存、删除各微博绑定的令牌
 * 
 * All tokens live in the SharedPreferences file "oauth", one entry pair per prefix:
 * "<prefix>_token" and "<prefix>_token_secret".
 */
public class OAuthReadUtil {
	private static final String PREFS_NAME = "oauth";
	private static final String TOKEN = "_token";
	private static final String TOKEN_SECRET = "_token_secret";

	/**
	 * The stored token for the prefix, or null when there is none (or only half of the pair).
	 */
	public static UserInfo readToken(Context context, String prefix) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String token = sp.getString(prefix + TOKEN, null);
		String tokenSecret = sp.getString(prefix + TOKEN_SECRET, null);
		if (token == null || "".equals(token) || tokenSecret == null
				|| "".equals(tokenSecret)) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setToken(token);
		userInfo.setTokenSecret(tokenSecret);
		return userInfo;
	}

	/**
	 * 保存令牌, replacing any token stored before for the prefix.
	 */
	public static void keepToken(Context context, UserInfo userInfo,
			String prefix) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(prefix + TOKEN, userInfo.getToken())
				.putString(prefix + TOKEN_SECRET, userInfo.getTokenSecret())
				.commit();
	}

	/**
	 * 删除令牌. The pair is removed when userInfo is null or names the stored token; a different
	 * token (one bound again meanwhile) is left alone.
	 */
	public static void removeToken(Context context, UserInfo userInfo,
			String prefix) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String stored = sp.getString(prefix + TOKEN, null);
		if (userInfo != null && stored != null
				&& !stored.equals(userInfo.getToken())) {
			return;
		}
		sp.edit().remove(prefix + TOKEN).remove(prefix + TOKEN_SECRET)
				.commit();
	}
}
