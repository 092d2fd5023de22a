/*
 * Holds a comment list result made of a count, the isnext int and the MyComment entries, each read
 * and written through plain getters and setters.
 */
package com.lordanix.xhxw.ui.model;

import java.util.List;

/**
 * 我的评论列表 对应 MyCommentList 
 *
 */
public class MyCommentList {

	private int count;
	
	private int isnext;
	
	private List<MyComment> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIsnext() {
		return isnext;
	}

	public void setIsnext(int isnext) {
		this.isnext = isnext;
	}

	public List<MyComment> getList() {
		return list;
	}

	public void setList(List<MyComment> list) {
		this.list = list;
	}
}
