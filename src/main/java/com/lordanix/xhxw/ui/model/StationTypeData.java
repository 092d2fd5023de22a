/*
 * Plain data holder for one item with string fields for document id, title, subtitle, node id,
 * publish time, link URL, editor and picture links, each with its own getter and setter.
 */
package com.lordanix.xhxw.ui.model;

public class StationTypeData {
	
	
	
	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * the accessors, and every value, even PubTime, is stored as a String.
	 */
	String DocID ;       
	String Title ;   
	String SubTitle;
	String NodeId    ;          
	String PubTime  ;
	String LinkUrl  ;   
	String Editor  ;
	String PicLinks;

	public String getDocID() {
		return DocID;
	}
	public void setDocID(String docID) {
		DocID = docID;
	}

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNodeId() {
		return NodeId;
	}
	public void setNodeId(String nodeId) {
		NodeId = nodeId;
	}
	public String getPubTime() {
		return PubTime;
	}
	public void setPubTime(String pubTime) {
		PubTime = pubTime;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getEditor() {
		return Editor;
	}
	public void setEditor(String editor) {
		Editor = editor;
	}
	public String getPicLinks() {
		return PicLinks;
	}
	public void setPicLinks(String picLinks) {
		PicLinks = picLinks;
	}
	public String getSubTitle() {
		return SubTitle;
	}
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}	

	
	
}
