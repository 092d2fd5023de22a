package com.lordanix.xhxw.ui.http.net;

/**
 * 红包抽奖 / 流量兑换 / 分享得话费: the result as a status code (a string of digits).
 */
public class LuckDrawResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 状态码 */
		private String status;

		public String getStatus() {
			return status;
		}
	}
}
