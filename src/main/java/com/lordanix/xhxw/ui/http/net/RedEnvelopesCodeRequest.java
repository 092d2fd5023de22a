/*
 * Request for a red-envelope verification code, adding only the mobile number to the BaseRequest
 * fields.
 */
package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 获取红包验证码
 * 
 *
 */

public class RedEnvelopesCodeRequest extends BaseRequest {

	/**
	 * 手机号
	 */
	private String bindmobile;

	public String getBindmobile() {
		return bindmobile;
	}

	public void setBindmobile(String bindmobile) {
		this.bindmobile = bindmobile;
	}
}
