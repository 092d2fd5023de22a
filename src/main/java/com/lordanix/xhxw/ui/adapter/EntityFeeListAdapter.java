/*
 * Binds a list of EntityItem to rows showing title, shortened description, time since creation and
 * a picture. For the picture, the ImageView is tagged with its URL before loading starts. A bitmap
 * returned at once is shown directly; otherwise the default picture is shown and the callback
 * fills it in later. The callback finds its target through listView.findViewWithTag, so a row that
 * has since been recycled for another URL is not overwritten. addMoreData appends and refreshes,
 * while setList only swaps the reference.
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
import com.lordanix.xhxw.util.AsyncImageLoader.ImageCallback;
import com.lordanix.xhxw.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class EntityFeeListAdapter extends BaseAdapter {

	/**
	 * Appends into the same list object given to the constructor, so the caller's list grows too.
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public List<EntityItem> getList() {
		return list;
	}

	List<EntityItem> list;
	Context context;
	/**
	 * Searched by tag in the image callback, so it must be the list that shows these rows.
	 */
	ListView listView;
	/**
	 * One loader per adapter, shared by all rows.
	 */
	private final AsyncImageLoader asyncImageLoader;
	private static final String TAG = "EntityListAdapter";;

	public EntityFeeListAdapter(Context con, List<EntityItem> list, ListView listView) {
		this.list = list;
		this.context = con;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			Log.d(TAG, " convertView is NULL");
			convertView = LayoutInflater.from(context).inflate(R.layout.entityitem_list_fee_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.entityitem_list_item_title);
			vh.pic = (ImageView)convertView.findViewById(R.id.home_item_img);
			vh.desc = (TextView)convertView.findViewById(R.id.entityitem_list_item_desc);
			vh.date = (TextView)convertView.findViewById(R.id.entityitem_list_item_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		EntityItem item = list.get(position);
		vh.title.setText(item.getEntityName());
		
		String desc;
    // Descriptions longer than 45 characters keep their first 46 and get "..." appended. For
    // example, a 60-character text becomes 49 characters; a 45-character one is left unchanged.
    if (item.getEntityDesc() != null && item.getEntityDesc().length() > 45) {
      desc = new StringBuilder(item.getEntityDesc().substring(0, 46)).append("...").toString();
    } else {
      desc = item.getEntityDesc();
    }

		vh.desc.setText(desc);
		// A null or empty description hides the line. VISIBLE is set explicitly because a recycled
		// row may have been hidden earlier.
		if (desc == null || "".equals(desc)) {
			vh.desc.setVisibility(View.GONE);
		} else {
			vh.desc.setVisibility(View.VISIBLE);
		}
		
		// A null or empty time hides the date. On ParseException the date is hidden as well.
		if (item.getEntityCreatetime() == null || "".equals(item.getEntityCreatetime())) {
			vh.date.setVisibility(View.GONE);
		} else {
			vh.date.setVisibility(View.VISIBLE);
			// 取文章时间同系统时间的距离
			try {
				// The creation time string is converted to milliseconds and compared with the
				// current clock to produce the displayed distance.
				String leftDate = DateUtils.getLeftTime(DateUtils.toLong(item.getEntityCreatetime()), System.currentTimeMillis());	  
				vh.date.setText(leftDate);
			} catch (ParseException e) {
				e.printStackTrace();
				vh.date.setVisibility(View.GONE);
			}
		}
		
		String imgUrl = item.getEntityImgUrl();
		
		if(imgUrl != null && !"".equals(imgUrl)){
			// The tag must be set before loading starts, because it is how the callback finds this
			// view.
			vh.pic.setTag(imgUrl);
			Bitmap bitmap = asyncImageLoader.loadBitmap(imgUrl, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// Returns null when no visible row is tagged with this URL any more, and then
					// the result is dropped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						if (bitmap != null) {
							imageViewByTag.setImageBitmap(bitmap);
							// The newly loaded picture fades from 0.1 to full opacity over 1000
							// ms.
							AlphaAnimation aa=new AlphaAnimation(0.1f, 1.0f);
							aa.setDuration(1000);
							imageViewByTag.startAnimation(aa);
						} else {
							// A failed load, reported as a null bitmap, shows the default picture.
							imageViewByTag.setImageResource(R.drawable.default_pic);
						}
					}
				}
			});
			// A null return is treated as "not ready yet": the default picture is shown and left
			// for the callback to replace.
			if (bitmap == null) {
				vh.pic.setImageResource(R.drawable.default_pic);
			} else {
				vh.pic.setImageBitmap(bitmap);
			}
		}else{
			// Clearing the tag stops a late callback for this recycled view's previous URL from
			// matching it.
			vh.pic.setTag(null);
			vh.pic.setImageResource(R.drawable.default_pic);
		}
		
		return convertView;
	}

	/**
	 * Swaps the list without notifyDataSetChanged, and later addMoreData calls append to the new
	 * list.
	 */
	public void setList(List<EntityItem> list) {
		this.list = list;
	}

	private static class ViewHolder {
		TextView title;
		ImageView pic;
		TextView desc;
		TextView date;
	}
}
