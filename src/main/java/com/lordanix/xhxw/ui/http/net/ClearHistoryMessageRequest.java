package com.lordanix.xhxw.ui.http.net;

/**
 *
 *清空消息
 *
 */
public class ClearHistoryMessageRequest extends BaseRequest {
}
