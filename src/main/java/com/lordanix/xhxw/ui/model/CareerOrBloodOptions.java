/*
 * Holds two lists of KeyValueParams used as filter options, one for career and one for blood type,
 * each read and written through plain getters and setters.
 */
package com.lordanix.xhxw.ui.model;

import java.util.List;

/**
 *  职业血型筛选条件
 */
public class CareerOrBloodOptions{

	private List<KeyValueParams> career;
	
	private List<KeyValueParams> blood;

	public List<KeyValueParams> getCareer() {
		return career;
	}

	public void setCareer(List<KeyValueParams> career) {
		this.career = career;
	}

	public List<KeyValueParams> getBlood() {
		return blood;
	}

	public void setBlood(List<KeyValueParams> blood) {
		this.blood = blood;
	}
}
