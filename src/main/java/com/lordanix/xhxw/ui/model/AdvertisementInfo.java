package com.lordanix.xhxw.ui.model;

/**
 *  广告信息
 *
 */
public class AdvertisementInfo {
	
	/** 图片链接地址 */
    public static final String ADNROID_IMG = "androidimg";
    /** 结束 */
    public static final String END = "end";
    /** 广告ID */
    public static final String ID = "id";
    /** 序列号 */
    public static final String RANK = "rank";
    /** 短网址 */
    public static final String SHORT_URL = "shorturl";
    /** 标题 */
    public static final String TITLE = "title";
    /** 类型 */
    public static final String TYPE_ID = "typeid";
    /** 广告请求链接 */
    public static final String URL = "url";
}
