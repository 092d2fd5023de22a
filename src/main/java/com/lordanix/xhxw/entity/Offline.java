/*
 * Plain holder for one category's offline progress: its name, previous and current position, size
 * and rate. It is not Serializable, unlike the other entities in this package.
 */
package com.lordanix.xhxw.entity;

public class Offline {
	private String categoryName;
	private Integer prevPosition;
	private Integer position;
	private Integer size;
	private Integer rate;
	
	
	public Offline() {
		super();
	}
	/**
	 * Values are stored exactly as given, nulls included. No ordering between prevPosition,
	 * position and size is checked, so callers must keep them consistent.
	 */
	public Offline(String categoryName, Integer prevPosition, Integer position, Integer size, Integer rate) {
		super();
		this.categoryName = categoryName;
		this.prevPosition = prevPosition;
		this.position = position;
		this.size = size;
		this.rate = rate;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public Integer getPosition() {
		return position;
	}
	public Integer getPrevPosition() {
		return prevPosition;
	}
	public Integer getRate() {
		return rate;
	}
	public Integer getSize() {
		return size;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public void setPrevPosition(Integer prevPosition) {
		this.prevPosition = prevPosition;
	}
	public void setRate(Integer rate) {
		this.rate = rate;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
}
