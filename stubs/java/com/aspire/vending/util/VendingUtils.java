// Stand-in for the MM billing SDK class com.aspire.vending.util.VendingUtils (China Mobile MM), not the real SDK.
package com.aspire.vending.util;

import android.content.Context;
import android.util.Log;

/**
 * SDK settings and logging. The subscriber counts as already identified ({@link #isVerified}
 * is true, together with MMClientSDK.checkSecCert()), so Purchase skips its identity step: no
 * SMS and no certificate request is ever made. There is no SMS gateway, proxy or certificate
 * server. Identity says nothing about payment, which LicenseStore decides.
 */
public class VendingUtils {

    private static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static String getSdkId() {
        return "";
    }

    public static String getSdkKey() {
        return "";
    }

    /** Level 0 = debug, 1 = warning, 2 = error; printed only in debug mode. */
    public static void log(int level, String tag, String message) {
        if (debug) {
            Log.println(level >= 2 ? Log.ERROR : level == 1 ? Log.WARN : Log.DEBUG, tag, message);
        }
    }

    public static void logException(int level, String tag, String message, Exception e) {
        log(level, tag, message + '\n' + Log.getStackTraceString(e));
    }

    /** None: sending to a null address fails, so no SMS can leave through the stand-in. */
    public static String getSmsGateway() {
        return null;
    }

    public static boolean isVerified(Context context) {
        return true;
    }

    public static void setVerified(Context context, boolean verified) {
    }

    /** No proxy. */
    public static String getProxyHost(Context context) {
        return null;
    }

    public static String getCertServerIp() {
        return "";
    }

    public static int getCertServerPort() {
        return 0;
    }
}
