/*
 * Serializable image record with an id, category id, title, URL and creation-time string. All
 * fields are nullable and start null when the no-argument constructor is used, so they are then
 * filled through setters.
 */
package com.lordanix.xhxw.entity;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = -8779995188416533095L;
	private Long imageId;
	private Long imageCategoryId;
	private String imageTitle;
	private String imageUrl;
	private String imageCreateTime;
	public Image() {
	}
	/**
	 * The category id comes before the image id here, the reverse of field order. Both are Long,
	 * so swapping the two arguments still compiles and silently mixes up the ids.
	 */
	public Image(Long imageCategoryId, Long imageId, String imageTitle, String imageUrl, String imageCreateTime) {
		this.imageCategoryId = imageCategoryId;
		this.imageId = imageId;
		this.imageTitle = imageTitle;
		this.imageUrl = imageUrl;
		this.imageCreateTime = imageCreateTime;
	}
	
	public Long getImageCategoryId() {
		return imageCategoryId;
	}
	public String getImageCreateTime() {
		return imageCreateTime;
	}
	public Long getImageId() {
		return imageId;
	}
	public String getImageTitle() {
		return imageTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageCategoryId(Long imageCategoryId) {
		this.imageCategoryId = imageCategoryId;
	}
	public void setImageCreateTime(String imageCreateTime) {
		this.imageCreateTime = imageCreateTime;
	}
	public void setImageId(Long imageId) {
		this.imageId = imageId;
	}
	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
