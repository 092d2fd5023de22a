package com.lordanix.xhxw.ui.http.net;

/** 流量兑换 / 分享得话费: the phone number to credit */
public class ChangeFlowRequest extends BaseRequest {

	/** 手机号 */
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
