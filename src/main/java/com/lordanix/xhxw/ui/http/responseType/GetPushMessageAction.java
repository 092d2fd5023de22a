/*
 * Two push-message fetch directions, each holding the string getAction returns, equal to its
 * constant name.
 */
package com.lordanix.xhxw.ui.http.responseType;

/**
 * 获取推送消息类型（up新的推送消息，down 历史消息）
 *
 */
public enum GetPushMessageAction {
//up新的推送消息，down 历史消息
	down("down"),
	up("up");
	private String action;
	
	public String getAction() {
		return action;
	}

	private GetPushMessageAction(String action ){
		this.action = action;
	}

}
