package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 获取红包验证码
 * 
 *
 */

public class RedEnvelopesCodeResponse extends BaseResponse {
}
