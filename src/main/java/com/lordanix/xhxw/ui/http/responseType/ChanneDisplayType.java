package com.lordanix.xhxw.ui.http.responseType;

/**
 * 频道栏目信息显示类型 
 * (int型）0默认显示，1隐藏
 */

public class ChanneDisplayType {
    
    /**隐藏**/
    public static final int HIDE = 1;
    
    /**显示**/
    public static final int SHOW = 0;
    
    

}
