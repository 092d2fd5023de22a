package com.lordanix.xhxw.ui.model;

import java.util.List;

/**
 * 电台分类: a group of stations, as the server sends it (id, name, data).
 */
public class StationTypeListData {

	private String id;
	private String name;
	private List<StationTypeData> data;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<StationTypeData> getData() {
		return data;
	}
}
