/*
 * Sends each message to Android's debug log under the caller's tag.
 */
package com.melsatra.insta360.sdk.render.util;

import android.util.Log;

public class DebugLog {

    public static void print(String tag, String message) {
        Log.d(tag, message);
    }
}
