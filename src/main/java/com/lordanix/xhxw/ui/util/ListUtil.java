package com.lordanix.xhxw.ui.util;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtil {

    /**
     * 判断列表是否为空
     *
     * @param list 待判断列表
     * @return 空时返回<code>true</code>, 否则返回<code>false</code>
     */
    public static boolean isEmpty(List<?> list) {
        // A null list counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }
}
