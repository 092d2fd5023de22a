/*
 * Serializable row model for t_image_detail, as read and written by ImageDetailDao. Its fields are
 * public, so they can be read or changed without the accessors.
 */
package com.lordanix.xhxw.entity;

import java.io.Serializable;

public class ImageDetail implements Serializable {
	private static final long serialVersionUID = -7730509834042866759L;
	/**
	 * imageId is a primitive long, so it defaults to 0 and can never be null. imageCategoryId, by
	 * contrast, stays null on objects built by ImageDetailDao.
	 */
	public long imageId;
	public Long imageCategoryId;
	public String imageUrl;
	public String imageDesc;

	public Long getImageCategoryId() {
		return imageCategoryId;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public long getImageId() {
		return imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageCategoryId(Long imageCategoryId) {
		this.imageCategoryId = imageCategoryId;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
