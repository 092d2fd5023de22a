/*
 * Holds constant development switches: two boolean flags and the debug level taken from
 * LogUtil.DEBUG.
 */
package com.lordanix.xhxw.ui;

import com.lordanix.xhxw.ui.util.LogUtil;

/**
 * 开发配置类
 */
public class Config {
    public static final boolean IS_SELDENO_PUSH = true;
    public static final boolean IS_SHOWFA_PACK = false;

    public static final LogUtil.DEBUG DEVELOPER_MODE = LogUtil.DEBUG.FALSE;
}
