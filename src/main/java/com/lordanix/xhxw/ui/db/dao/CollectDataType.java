package com.lordanix.xhxw.ui.db.dao;

/**
 * 收藏数据类型
 */
public class CollectDataType {
    /**
     * 新闻类型
     */
    public static final int NEWS = 0X01;

    /**
     * 专题类型
     */
    public static final int SPECIA_DETAIL_DATA = 0X02;
    
    /**
     * 关注类型
     */
    public static final int FOCUS = 0X03;
}
