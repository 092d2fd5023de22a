package com.lordanix.xhxw.ui.http.net;

/** 获取电台列表 */
public class RadioModuleRequest extends BaseRequest {

	/** 电台ID. */
	private String nid;	
	
	/** 获取的数量. */
	private int pgnum;

	/**
	 * 得到电台ID
	 * 
	 * @return the nid
	 */
	public String getNid() {
		return nid;
	}

	/**
	 * 设置电台ID
	 * 
	 * @param nid
	 *            the nid to set
	 */
	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * 得到数量
	 * 
	 * @return the pgnum
	 */
	public int getPgnum() {
		// pgnum is an int, so it reads 0 if setPgnum was never called.
		return pgnum;
	}

	/**
	 * 设置数量
	 * 
	 * @param pgnum
	 *            the pgnum to set
	 */
	public void setPgnum(int pgnum) {
		this.pgnum = pgnum;
	}

}
