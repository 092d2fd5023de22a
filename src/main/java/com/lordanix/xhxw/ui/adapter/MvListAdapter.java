/*
 * Binds a list of EntityItem objects to a ListView, alternating two row layouts and caching each
 * row's child views in a ViewHolder stored as the row's tag. Each row shows a title, a description
 * cut to a fixed length, and a relative date that is hidden when it is absent or cannot be parsed.
 * It also shows a picture fetched through AsyncImageLoader. The ImageView is tagged with its URL
 * so the loader's callback can find it again through listView. The list passed in is the one the
 * adapter reads and appends to.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.AsyncImageLoader;
import com.lordanix.xhxw.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class MvListAdapter extends BaseAdapter {

	private static final String TAG = "MvListAdapter";

	Context context;
	ListView listView;

	List<EntityItem> list;

	/**
	 * getItemViewType returns only 0 or 1, so the count of 2 keeps every type inside the range the
	 * ListView recycler expects.
	 */
	final int VIEW_TYPE_1 = 0;
	final int VIEW_TYPE_2 = 1;
	final int VIEW_TYPE_COUNT = 2;

	private AsyncImageLoader asyncImageLoader;

	public MvListAdapter(Context con, List<EntityItem> list, ListView listView) {
		this.list = list;
		this.context = con;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Appends into the same list object given to the constructor, so the caller's list grows as
	 * well; a null list here throws. notifyDataSetChanged makes the ListView redraw with the new
	 * rows.
	 */
	public void addMoreData(List<EntityItem> addList) {
		list.addAll(addList);
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		// With a null list the count is 0, so getItem and getView, which do not check for null,
		// are not reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions get type 1 (mv_list_item) and odd positions get type 0 (mv_list_item2).
		// For example, rows 0, 2 and 4 share one layout, and rows 1 and 3 share the other.
		return position % 2 == 0 ? 1 : 0;
	}

	public List<EntityItem> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);

		// A recycled convertView always comes from a row of the same view type, so its stored
		// holder matches the layout chosen here.
		if (convertView == null) {
			Log.d(TAG, " convertView is NULL");
			switch (type) {
			case VIEW_TYPE_1:
				convertView = LayoutInflater.from(context).inflate(R.layout.mv_list_item2, null);
				Log.d(TAG, "convertView is NULL,view_type=" + type);
				break;
			case VIEW_TYPE_2:
				convertView = LayoutInflater.from(context).inflate(R.layout.mv_list_item, null);
				Log.d(TAG, "convertView is NULL,view_type=" + type);
				break;
			default:
				break;
			}

			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.home_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.home_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.home_item_desc);
			holder.date = (TextView) convertView.findViewById(R.id.home_item_date);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EntityItem i = list.get(position);

		holder.title.setText(i.getEntityName());
		String desc = null;
		// A description longer than 32 characters becomes its first 33 characters plus "...". For
		// example, 40 characters become 36, while a 32-character text is shown unchanged.
		if (i.getEntityDesc() != null && i.getEntityDesc().length() > 32) {
			desc = i.getEntityDesc().substring(0, 33) + "...";
		} else {
			desc = i.getEntityDesc();
		}
		holder.desc.setText(desc);

		if (i.getEntityCreatetime() == null || "".equals(i.getEntityCreatetime())) {
			holder.date.setVisibility(View.GONE);
		} else {
			// a recycled view may have hidden the date before
			holder.date.setVisibility(View.VISIBLE);
			// The stored creation time is parsed to milliseconds and rendered relative to the
			// current clock. If parsing fails, the date is hidden instead of showing stale text
			// from a recycled row.
			try {
				String leftT = DateUtils.getLeftTime(DateUtils.toLong(i.getEntityCreatetime()),
						System.currentTimeMillis());
				holder.date.setText(leftT);
			} catch (ParseException e) {
				e.printStackTrace();
				holder.date.setVisibility(View.GONE);
			}
		}

		String imageUrl = i.getEntityImgUrl();

		// Clearing the tag stops a late callback for this view's previous URL from finding it
		// through findViewWithTag.
		if (imageUrl == null || "".equals(imageUrl)) {
			holder.pic.setTag(null);
			holder.pic.setImageResource(R.drawable.default_pic);
		} else {
			// The tag must be set before loadBitmap. The callback locates the target by this URL,
			// so if the row has since been rebound to another URL, the lookup misses and the
			// bitmap is not painted onto the wrong row.
			holder.pic.setTag(imageUrl);
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageUrl, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView im = (ImageView) listView.findViewWithTag(imageUrl);
					if (im != null && bitmap != null) {
						im.setImageBitmap(bitmap);
						// The loaded image fades in over one second, from 10% to full opacity.
						AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
						aa.setDuration(1000);
						im.startAnimation(aa);
					}
				}
			});
			// A non-null return is shown at once; on a null return the placeholder stays until the
			// callback sets the bitmap.
			if (bitmap == null) {
				holder.pic.setImageResource(R.drawable.default_pic);
			} else {
				holder.pic.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		return VIEW_TYPE_COUNT;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView desc;
		TextView date;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh.
	 */
	public void setList(List<EntityItem> list) {
		this.list = list;
	}
}
