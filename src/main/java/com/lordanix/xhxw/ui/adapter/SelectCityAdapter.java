/*
 * Shows CityBean rows in which tag rows act as grey section headers that cannot be clicked, and
 * maps each header's text to its position.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordanix.xhxw.entity.CityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表：字母行（isTag）为分组标题，不可点选；alphaIndexer 记录每个字母所在的位置
 */
public class SelectCityAdapter extends ArrayAdapter<CityBean> {

	public Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	public SelectCityAdapter(Context context, int textViewResourceId, List<CityBean> objects) {
		super(context, textViewResourceId, objects);
		// Indexed once at construction: items added later are not indexed, and a repeated header
		// keeps its last position. Example: A, Anshan, B, Beijing gives A to 0 and B to 2.
		for (int i = 0; i < objects.size(); i++) {
			CityBean cityBean = objects.get(i);
			if (cityBean.isTag()) {
				alphaIndexer.put(cityBean.getCity(), i);
			}
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isTag();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout must be a TextView; the background is set in both cases because rows are
		// recycled.
		TextView view = (TextView) super.getView(position, convertView, parent);
		CityBean cityBean = getItem(position);
		view.setText(cityBean.getCity());
		view.setBackgroundColor(cityBean.isTag() ? Color.LTGRAY : Color.TRANSPARENT);
		return view;
	}
}
