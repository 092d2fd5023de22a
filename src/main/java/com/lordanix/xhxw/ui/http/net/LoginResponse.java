package com.lordanix.xhxw.ui.http.net;

/** 登录: the token the server issued */
public class LoginResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 用户令牌 */
		private String token;

		public String getToken() {
			return token;
		}
	}
}
