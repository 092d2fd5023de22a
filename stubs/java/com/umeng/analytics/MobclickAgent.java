// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (not served); it sends nothing.
package com.umeng.analytics;

import android.content.Context;

/** Analytics events are dropped: this program reports to no analytics service. */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
