/*
 * Request body for binding a mobile number, adding the number and its verification code through
 * plain accessors to the fields inherited from BaseRequest.
 */
package com.lordanix.xhxw.ui.http.net;

/**
 * 
 * 绑定手机号 bindmobileRequest
 * 
 *
 */
public class BindMobileRequest extends BaseRequest {

	/**
	 * 手机号码
	 */
	private String bindmobile;

	/**
	 * 手机验证码
	 */
	private String code;

	public String getBindmobile() {
		return bindmobile;
	}

	public void setBindmobile(String bindmobile) {
		this.bindmobile = bindmobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
