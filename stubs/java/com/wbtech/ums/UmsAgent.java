// Stand-in for the wbtech UMS analytics SDK class com.wbtech.ums.UmsAgent (not served); it sends nothing.
package com.wbtech.ums;

import android.content.Context;

/** Analytics events are dropped: this program reports to no analytics service. */
public class UmsAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
