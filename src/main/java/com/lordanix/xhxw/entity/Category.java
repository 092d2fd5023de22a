/*
 * Serializable holder for a category's id, name, cache-date string, custom status and fee flag.
 * The two-argument constructor and the Integer and Boolean variants all delegate to the
 * three-argument one with an empty cache date. The Integer and Boolean variants then set
 * customStatus or isFee. isFee starts false and has no setter, so only the Boolean constructor can
 * change it.
 */
package com.lordanix.xhxw.entity;

import java.io.Serializable;

public class Category implements Serializable{
	
	private static final long serialVersionUID = -866241872212565635L;
	private Long categoryId;
	private String categoryName;
	private String categoryCacheDate;
	private Integer customStatus;
	public Boolean getIsFee() {
		return isFee;
	}
	private Boolean isFee = false ;
	
	

	public Integer getCustomStatus() {
		return customStatus;
	}
	public void setCustomStatus(Integer customStatus) {
		this.customStatus = customStatus;
	}
	public Category() {
	}
	public Category(Long categoryId, String categoryName, String cagegoryCacheDate) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.categoryCacheDate = cagegoryCacheDate;
	}
	
	public Category(Long categoryId, String categoryName) {
		this(categoryId, categoryName, "");
	}
	/**
	 * The three-argument overloads differ only by a String, Integer or Boolean third argument, so
	 * a literal null there is ambiguous and will not compile unless it is cast.
	 */
	public Category(Long categoryId, String categoryName,Integer status) {
		this(categoryId, categoryName, "");
		this.customStatus = status;
	}
	
	public Category(Long categoryId, String categoryName,Boolean isFee) {
		this(categoryId, categoryName, "");
		this.isFee = isFee;
	}
	
	public String getCategoryCacheDate() {
		return categoryCacheDate;
	}
	public Long getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryCacheDate(String categoryCacheDate) {
		this.categoryCacheDate = categoryCacheDate;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
