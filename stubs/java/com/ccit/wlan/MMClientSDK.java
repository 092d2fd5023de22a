// Stand-in for the MM billing SDK class com.ccit.wlan.MMClientSDK (China Mobile MM security client), not the real SDK.
package com.ccit.wlan;

import android.app.Activity;

import org.apache.http.HttpHost;

/**
 * Subscriber certificate client. Initialising always works and a certificate counts as present
 * (see VendingUtils.isVerified), so Purchase skips the certificate step. Generating a key or
 * applying for a certificate, if ever asked, is refused.
 */
public class MMClientSDK {

    public static void initialMMSDK(Activity activity, String sdkId, String sdkKey) {
    }

    public static String genSID() {
        return "";
    }

    public static boolean checkSecCert() {
        return true;
    }

    public static boolean genPKIKey() {
        return false;
    }

    /** Returns 1, a refusal (0 would be success, 3 a timeout). */
    public static int applySecCert(String sid, String ip, int port, String appId, String type,
                                   HttpHost proxy) {
        return 1;
    }
}
