package com.lordanix.xhxw.ui.model;

/**
 * 反馈
 *
 */
public class FeedBack {
}
