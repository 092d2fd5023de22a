/*
 * Holds a custom receive-permission name as a string constant inside a nested permission class.
 */
package com.lordanix.xhxw.ui;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.lordanix.xhxw.ui.permission.MIPUSH_RECEIVE";
    }
}
