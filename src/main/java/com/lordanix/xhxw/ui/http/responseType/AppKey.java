package com.lordanix.xhxw.ui.http.responseType;

/**
 * 登录方式 (1=QQ,2=人人,3=腾讯微博,4=新浪微博,5=微信）
 *
 */
public class AppKey {

    /**QQ登录方式**/
    public static final int QQ = 1;

    /**人人登录方式**/
    public static final int RENREN = 2;

    /**腾讯微博登录方式**/
    public static final int TENCENT_WEIBO = 3;

    /**新浪微博登录方式**/
    public static final int SINA = 4;
    
    /**微信登录方式**/
    public static final int WEIXIN = 5;
    
}
