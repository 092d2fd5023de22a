package com.lordanix.xhxw.ui.ui.web;

/** 红包页面回调 */
public interface RedenvelopesCallBack {

	/** 分享红包 */
	void share();

	/** 登陆 */
	void login();

	/** 绑定 */
	void bind();
}
