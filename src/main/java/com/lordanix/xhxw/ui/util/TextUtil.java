/*
 * Shortens news descriptions: text over 25 characters keeps its first 22 plus "..."; shorter,
 * empty or null text is returned unchanged.
 */
package com.lordanix.xhxw.ui.util;

import android.text.TextUtils;

public class TextUtil {
    //新闻描述截取
    public static String newsDescInterception(String content){
        if (!TextUtils.isEmpty(content) && content.length() > 25){
            return StringUtil.getString(content.substring(0, 22), "...");
        }else {
            return content;
        }
    }
}
