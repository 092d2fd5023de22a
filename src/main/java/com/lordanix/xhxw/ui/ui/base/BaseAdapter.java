package com.lordanix.xhxw.ui.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类: keeps its own copy of the rows.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected List<T> mData = new ArrayList<T>();
	protected LayoutInflater mInflater;

	public BaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/** Adds the rows to the end; the list given stays the caller's. */
	public void addAllData(List<T> data) {
		if (data != null) {
			mData.addAll(data);
		}
	}

	public void clearData() {
		if (mData != null) {
			mData.clear();
		}
	}

	public List<T> getData() {
		return mData;
	}

	public boolean isDataEmpty() {
		return mData == null || mData.isEmpty();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Lets go of the rows when the list goes away. */
	public void close() {
		clearData();
	}
}
