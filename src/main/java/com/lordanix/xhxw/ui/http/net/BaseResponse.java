package com.lordanix.xhxw.ui.http.net;

/**
 * 响应体的基类: the server's result code (200 is success) and its message. The subclasses name
 * their own payload fields (status, list, data, ...), so none of those is declared here.
 */
public class BaseResponse {

	/** 结果码 */
	private int code;
	/** 服务器的提示 */
	private String msg;

	public boolean isSuccess() {
		return code == 200;
	}

	public String getMsg() {
		return msg;
	}
}
