/*
 * Holds an app ID and a secret for each of four platforms as compile-time constants, grouped by
 * platform name.
 */
package com.lordanix.xhxw.ui.util;

public class OauthKey {

    /**
     * Each ID constant is followed by the secret for the same platform.
     */
    public static final String KEY_SINA_ID = "YOUR_SINA_APP_ID";
    public static final String KEY_SINA_SECRET = "YOUR_SINA_APP_SECRET";

    public static final String KEY_WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
    public static final String KEY_WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String KEY_QQ_ID = "YOUR_QQ_APP_ID";
    public static final String KEY_QQ_SECRET = "YOUR_QQ_APP_SECRET";

    public static final String KEY_TENCENTWEIBO_ID = "YOUR_TENCENTWEIBO_APP_ID";
    public static final String KEY_TENCENTWEIBO_SECRET = "YOUR_TENCENTWEIBO_APP_SECRET";
}
