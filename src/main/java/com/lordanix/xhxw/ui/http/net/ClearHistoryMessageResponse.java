package com.lordanix.xhxw.ui.http.net;

/**
 *
 *清空消息响应
 *
 */
public class ClearHistoryMessageResponse extends BaseResponse {
}
