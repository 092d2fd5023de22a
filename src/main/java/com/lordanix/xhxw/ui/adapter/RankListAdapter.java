/*
 * Feeds an expandable list with two fixed groups, whose headers are drawable images. The children
 * of each group come from itemMap, keyed by the group position, 0 or 1. Each child row shows a
 * rank icon picked by position, its name, and a count: browse count for group 0 and comment count
 * for group 1. itemMap is static, so constructing any instance or calling setItemMap replaces the
 * data seen by every instance and by getItemMap. Every group and child view is inflated fresh, and
 * convertView is ignored.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Holds drawable resource ids. Each index is both the group position and the itemMap key for
	 * that group's children.
	 */
	private List<Integer> groups = new ArrayList<Integer>();// 第一层
	private static Map<Integer, List<EntityItem>> itemMap;

	/**
	 * @return the itemMap
	 */
	public static Map<Integer, List<EntityItem>> getItemMap() {
		return itemMap;
	}

	public RankListAdapter(Context context, Map<Integer, List<EntityItem>> itemMap) {
		this.context = context;
		RankListAdapter.itemMap = itemMap;
		groups.clear();
		groups.add(R.drawable.djlph);
		groups.add(R.drawable.gtph);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This requires an entry for groupPosition. getChildrenCount reports 0 for a missing key,
		// so the list does not ask for children of such a group.
		return itemMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids equal positions, which is what hasStableIds promises as long as the data at each
		// position does not move.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemMap.get(groupPosition) == null ? 0 : itemMap.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.expandable_item, null);
		EntityItem entityItem = (EntityItem) getChild(groupPosition, childPosition);

		TextView titleTextView = (TextView) view.findViewById(R.id.expandable_item_title);
		ImageView indexIv = (ImageView) view.findViewById(R.id.expandable_item_title_index);
		// Child 0 uses the drawable named num_1, child 1 uses num_2, and so on. getIdentifier
		// returns 0 when no drawable has that name.
		String iconname = "num_" + (childPosition + 1);
		int resID = context.getResources().getIdentifier(iconname, "drawable", context.getPackageName());
		indexIv.setImageResource(resID);
		TextView expandable_item_date = (TextView) view.findViewById(R.id.expandable_item_date);
		titleTextView.setText(entityItem.getEntityName());
		// 热点榜
		if (groupPosition == 0) {
			// A null count is shown as "0" rather than the text "null".
			expandable_item_date.setText(entityItem.getBrowseCount() != null ? entityItem.getBrowseCount() + "" : "0");
		} else if (groupPosition == 1) {
			expandable_item_date.setText(entityItem.getCommentCount() != null ? entityItem.getCommentCount() + ""
					: "0");
		}

		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.expandable_parent, null);
		ImageView iv = (ImageView) view.findViewById(R.id.expandable_parent_title);
		iv.setImageResource(groups.get(groupPosition));
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the shared map for all instances without notifying the list; the caller must
	 * refresh the view.
	 */
	public void setItemMap(Map<Integer, List<EntityItem>> itemMap) {
		RankListAdapter.itemMap = itemMap;
	}

}
