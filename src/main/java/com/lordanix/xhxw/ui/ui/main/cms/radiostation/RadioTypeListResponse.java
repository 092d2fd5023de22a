/*
 * Gson target for the radio type list JSON: a numeric status, plus a list object whose data array
 * holds StationTypeData entries.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import com.lordanix.xhxw.ui.http.net.BaseResponse;
import com.lordanix.xhxw.ui.model.StationTypeData;

import java.util.List;

public class RadioTypeListResponse extends BaseResponse {
	private int status;

	@Override
	public boolean isSuccess() {
		// Status 0 means success. JSON without a status leaves the field at 0, so it also counts
		// as success.
		return status == 0;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	private TypeListData list;

	public TypeListData getList() {
		return list;
	}

	public void setList(TypeListData list) {
		this.list = list;
	}
	class TypeListData{
		private String id;
		private String name;
		private List<StationTypeData> data;

		public List<StationTypeData> getData() {
			return data;
		}

		public void setData(List<StationTypeData> data) {
			this.data = data;
		}
	}
}
