package com.lordanix.xhxw.ui.http.net;

/** 登录: user name and password */
public class LoginRequest extends BaseRequest {

	/** 用户名 */
	private String username;
	/** 密码 */
	private String password;

	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
