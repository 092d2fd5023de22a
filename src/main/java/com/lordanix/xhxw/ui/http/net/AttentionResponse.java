package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 关注响应体
 * 
 *
 */

public class AttentionResponse extends BaseResponse {
}
