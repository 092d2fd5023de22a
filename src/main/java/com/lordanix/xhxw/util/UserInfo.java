/*
 * Holds the token and token secret kept after a weibo account is bound: a plain pair of strings
 * with no checks on either value.
 */
package com.lordanix.xhxw.util;

/**
 * 微博账号绑定后保存的令牌(token与tokenSecret)
 */
public class UserInfo {
	private String token;
	private String tokenSecret;

	public UserInfo() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
