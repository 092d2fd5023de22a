package com.lordanix.xhxw.ui.db.dao;

/**
 * 收藏标识
 */
public class CollectFlag {

    /**
     * 最新新闻 正常新闻类型 1
     */
    public static final int COLLECT_NEWS_TYPE_NORMAL_NORM = 1;
    
    /**
     * 图集  正常新闻类型 2
     */
    public static final int COLLECT_NEWS_TYPE_NORMAL_PICS = 2;
    
    /**
     * 最新新闻 企业新闻类型 2000000
     */
    public static final int COLLECT_NEWS_TYPE_ENTERPRISE_NORM= 2000000;
    
    /**
     * 企业图集 企业新闻类型 1000000
     */
    public static final int COLLECT_NEWS_TYPE_ENTERPRISE_PICS = 1000000;
    
}
