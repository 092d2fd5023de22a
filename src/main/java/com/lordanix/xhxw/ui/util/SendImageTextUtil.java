/*
 * Holds one shared constant, a display count of six.
 */
package com.lordanix.xhxw.ui.util;

public class SendImageTextUtil {

    /**
     * 展示数量
     */
    public static final int COUNT = 6;
}
