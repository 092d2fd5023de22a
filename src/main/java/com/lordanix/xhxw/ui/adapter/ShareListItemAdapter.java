/*
 * Adapter with five fixed rows that pairs each name with the icon at the same index in two
 * parallel arrays; positions serve as ids.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

/**
 * 
 * 分享对话框列表项
 * 
 * The row order is the one ShareDialogAdapter switches on: 0 SMS, 1 e-mail, 2 the portal's own
 * microblog, 3 Sina, 4 QQ.
 */
public class ShareListItemAdapter extends BaseAdapter {
	/**
	 * NAMES and ICONS must keep the same length and order, since getCount counts NAMES while
	 * getView indexes both with one position.
	 */
	private static final String[] NAMES = { "短信", "邮件", "新华微博", "新浪微博",
			"腾讯微博" };
	private static final int[] ICONS = { R.drawable.share_sms,
			R.drawable.share_email, R.drawable.share_portal,
			R.drawable.share_sina, R.drawable.share_qq };

	private LayoutInflater inflater;

	public ShareListItemAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses a recycled row when one is given; icon and name are set on every call, so nothing
		// stale remains.
		if (view == null) {
			view = inflater.inflate(R.layout.share_list_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.share_item_icon);
		TextView name = (TextView) view.findViewById(R.id.share_item_name);
		icon.setImageResource(ICONS[position]);
		name.setText(NAMES[position]);
		return view;
	}
}
