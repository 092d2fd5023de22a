/*
 * Binds a list of EntityItem to text-only rows: a title, a description shortened past 45
 * characters, and the time since creation. Recycled rows keep their ViewHolder in the view tag.
 * Each bind sets visibility explicitly, so a row hidden for one item is shown again for the next.
 * addMoreData appends to the list passed in and refreshes the view, while setList only replaces
 * the reference.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class EntityListAdapter extends BaseAdapter {

	/**
	 * Adds into the constructor's list object, so the caller's list grows as well;
	 * notifyDataSetChanged then redraws the rows.
	 */
	public void addMoreData(List<EntityItem> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public List<EntityItem> getList() {
		return list;
	}

	List<EntityItem> list;
	Context context;
	private static final String TAG = "EntityListAdapter";;

	public EntityListAdapter(Context con, List<EntityItem> list) {
		this.list = list;
		this.context = con;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			Log.d(TAG, " convertView is NULL");
			convertView = LayoutInflater.from(context).inflate(R.layout.entityitem_list_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.entityitem_list_item_title);
			vh.desc = (TextView)convertView.findViewById(R.id.entityitem_list_item_desc);
			vh.date = (TextView)convertView.findViewById(R.id.entityitem_list_item_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		EntityItem item = list.get(position);
		vh.title.setText(item.getEntityName());
		
		String desc;
    // For example, a 50-character description shows its first 46 characters plus "...", 49 in all;
    // 45 characters or fewer pass through unchanged.
    if (item.getEntityDesc() != null && item.getEntityDesc().length() > 45) {
      desc = new StringBuilder(item.getEntityDesc().substring(0, 46)).append("...").toString();
    } else {
      desc = item.getEntityDesc();
    }

		vh.desc.setText(desc);
		if (desc == null || "".equals(desc)) {
			vh.desc.setVisibility(View.GONE);
		} else {
			// Needed because a recycled row may have been set to GONE by an earlier item with no
			// description.
			vh.desc.setVisibility(View.VISIBLE);
		}
		
		// A null or empty time hides the date. On ParseException the date is hidden as well.
		if (item.getEntityCreatetime() == null || "".equals(item.getEntityCreatetime())) {
			vh.date.setVisibility(View.GONE);
		} else {
			// Reset to VISIBLE for recycled rows before the time is formatted.
			vh.date.setVisibility(View.VISIBLE);
			// 取文章时间同系统时间的距离
			try {
				// The creation time string is converted to milliseconds and compared with the
				// current clock to produce the displayed distance.
				String leftDate = DateUtils.getLeftTime(DateUtils.toLong(item.getEntityCreatetime()), System.currentTimeMillis());	  
				vh.date.setText(leftDate);
			} catch (ParseException e) {
				e.printStackTrace();
				// Clearing the text as well means an earlier item's time cannot show if the view
				// is made visible again elsewhere.
				vh.date.setText("");
				vh.date.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Does not notify the ListView; the caller must refresh it.
	 */
	public void setList(List<EntityItem> list) {
		this.list = list;
	}

	private static class ViewHolder {
		TextView title;
		TextView desc;
		TextView date;
	}
}
