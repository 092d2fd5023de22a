/*
 * Adds the category id, sent as form field nid with the token.
 */
package com.lordanix.xhxw.ui.http.net;

/** 获取电台分类下的电台 */
public class RadioMenuListRequest extends BaseRequest {

	/** 电台分类ID */
	private String nid;

	public void setNid(String nid) {
		this.nid = nid;
	}
}
