/*
 * Answers whether the active network is connected; a missing connectivity service or no active
 * network counts as not connected.
 */
package com.lordanix.xhxw.ui.ui.main.cms.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关
 */
public class GameUtil {

	/** Whether a network is connected. */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
