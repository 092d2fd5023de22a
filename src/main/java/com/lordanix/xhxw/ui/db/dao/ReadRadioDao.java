/*
 * ORMLite entity for one read radio item, with radioId as primary key and readTime as the
 * timestamp that ReadRadioDB's cutoff delete compares.
 */
package com.lordanix.xhxw.ui.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "read_radio")
public class ReadRadioDao {

	@DatabaseField(id = true)
	private String radioId;
	
	@DatabaseField
	private long readTime;
	
	/**
	 * ORMLite needs this no-argument constructor to build rows it reads.
	 */
	public ReadRadioDao(){
		
	}
	
	public ReadRadioDao(String newsId, long readTime){
		this.radioId = newsId;
		this.readTime = readTime;
	}

	public String getRadioId() {
		return radioId;
	}


	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}


	public long getReadTime() {
		return readTime;
	}


	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
}
