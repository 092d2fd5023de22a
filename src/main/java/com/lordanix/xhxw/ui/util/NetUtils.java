/*
 * Classifies the active network through the system connectivity service.
 */
package com.lordanix.xhxw.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordanix.xhxw.ui.App;

/**
 * 网络状态
 */
public class NetUtils {

	public enum Status {
		NONE, WIFI, MOBILE
	}

	public static Status getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) App.CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Status.NONE;
		}
		// Any connected network that is not Wi-Fi, such as Ethernet, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? Status.WIFI : Status.MOBILE;
	}
}
