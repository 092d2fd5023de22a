/*
 * Serializable city record with an id, city name, province, pinyin and two flags, ordered by
 * pinyin. Every field starts non-null (empty strings and id 0), so compareTo only meets a null
 * pinyin if a setter stores one.
 */
package com.lordanix.xhxw.entity;

import java.io.Serializable;

public class CityBean implements Serializable, Comparable<CityBean> {
	
	private static final long serialVersionUID = -4653874327438219865L;
	private String city = "";
	private Long id = 0l;
	private boolean isFlush = false;
	private boolean isTag = false;
	private String pinyin = "";
	private String province = "";
	@Override
	public int compareTo(CityBean cityBean) {
		// 按拼音排序
		String cityBean_pinyin = cityBean.getPinyin();
		String this_pinyin = this.getPinyin();

		// Negating other.compareTo(this) gives the same sign as this.compareTo(other), so sorting
		// is ascending by pinyin; for example, "bei" comes before "shang".
		return -cityBean_pinyin.compareTo(this_pinyin);
	}

	public String getCity() {
		return city;
	}

	public Long getId() {
		return id;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getProvince() {
		return province;
	}

	public boolean isFlush() {
		return isFlush;
	}

	public boolean isTag() {
		return isTag;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFlush(boolean isFlush) {
		this.isFlush = isFlush;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}
}
