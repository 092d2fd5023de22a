/*
 * Serializable cache record for one entity item: ids, name, description, content, image strings,
 * status, creation-time string, counters and offline position and size. browseCount, commentCount,
 * entityItemMark and isTopic start at 0, while the other wrapper fields start null. Callers that
 * unbox getIsComment, getOfflinePosition, getOfflineSize or getEntityStatus must therefore check
 * for null first. isTopic is public as well as having accessors, so other code can change it
 * without going through setIsTopic.
 */
package com.lordanix.xhxw.entity;

import java.io.Serializable;

/**
 * @Description: 实体项缓存数据文档
 */

public class EntityItem implements Serializable{

	private static final long serialVersionUID = 8173583159173736638L;
	private Long entityItemId;
	private Long entityItemCategoryId;
	private String tempData;
	/**
	 * offlinePosition and offlineSize are stored as given, with no range check or link between
	 * them, and both stay null until set.
	 */
	private Integer offlinePosition;
	private Integer offlineSize;
	private String entityName;
	private String entityDesc;
	private String entityContent;
	private String entityImgUrl;
	private Long entityStatus;
	private String entityCreatetime;
	/**
	 * The zero defaults let counters be unboxed and incremented right after construction. Passing
	 * null to setBrowseCount or setCommentCount removes that guarantee.
	 */
	private Integer browseCount = 0;
	private Integer commentCount = 0;
	private Integer isComment;
	private String syImage;
	private Integer entityItemMark = 0;
	
	/**
	 * Because this field is public, reads through getIsTopic and direct field access see the same
	 * value. Either one can also leave it null.
	 */
	public Integer isTopic = 0;
	
	/**
	 * 文档资源地址
	 */
	private String entityResource;
	
	
	
	/**
	 * Returns null until setIsComment is called, because isComment has no default, unlike the
	 * counters.
	 */
	public Integer getIsComment() {
		return isComment;
	}
	public void setIsComment(Integer isComment) {
		this.isComment = isComment;
	}
	public Integer getBrowseCount() {
		return browseCount;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public String getEntityContent() {
		return entityContent;
	}
	public String getEntityCreatetime() {
		return entityCreatetime;
	}
	public String getEntityDesc() {
		return entityDesc;
	}
	public String getEntityImgUrl() {
		return entityImgUrl;
	}
	public Long getEntityItemCategoryId() {
		return entityItemCategoryId;
	}
	public Long getEntityItemId() {
		return entityItemId;
	}
	public Integer getEntityItemMark() {
		return entityItemMark;
	}
	public String getEntityName() {
		return entityName;
	}
	public Long getEntityStatus() {
		return entityStatus;
	}
	public Integer getOfflinePosition() {
		return offlinePosition;
	}
	public Integer getOfflineSize() {
		return offlineSize;
	}
	public String getTempData() {
		return tempData;
	}
	public void setBrowseCount(Integer browseCount) {
		this.browseCount = browseCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public void setEntityContent(String entityContent) {
		this.entityContent = entityContent;
	}
	public void setEntityCreatetime(String entityCreatetime) {
		this.entityCreatetime = entityCreatetime;
	}
	public void setEntityDesc(String entityDesc) {
		this.entityDesc = entityDesc;
	}
	public void setEntityImgUrl(String entityImgUrl) {
		this.entityImgUrl = entityImgUrl;
	}
	public void setEntityItemCategoryId(Long entityItemCategoryId) {
		this.entityItemCategoryId = entityItemCategoryId;
	}
	public void setEntityItemId(Long entityItemId) {
		this.entityItemId = entityItemId;
	}
	public void setEntityItemMark(Integer entityItemMark) {
		this.entityItemMark = entityItemMark;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public void setEntityStatus(Long entityStatus) {
		this.entityStatus = entityStatus;
	}
	public void setOfflinePosition(Integer offlinePosition) {
		this.offlinePosition = offlinePosition;
	}
	public void setOfflineSize(Integer offlineSize) {
		this.offlineSize = offlineSize;
	}
	public void setTempData(String tempData) {
		this.tempData = tempData;
	}
	public String getEntityResource() {
		return entityResource;
	}
	public void setEntityResource(String entityResource) {
		this.entityResource = entityResource;
	}
	public String getSyImage() {
		return syImage;
	}
	public void setSyImage(String syImage) {
		this.syImage = syImage;
	}
	public Integer getIsTopic() {
		return isTopic;
	}
	public void setIsTopic(Integer isTopic) {
		this.isTopic = isTopic;
	}
	
	
}
