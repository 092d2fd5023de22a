package com.lordanix.xhxw.ui.model;

/**
 * 新闻: one item of the newer screens' news lists; read marks it as opened.
 */
public class New {

	/** 已读 */
	private boolean read;

	public void setRead(boolean read) {
		this.read = read;
	}
}
