/*
 * Shows saved radio recordings as a list, one row per DataRadioBroadcaseNew, each with a title, a
 * time, a publish label and a delete icon. getView reuses or inflates an item_myrecord row and
 * binds its views through ButterKnife into a ViewHolderRadio kept as the row tag. setTextsize and
 * setItemData then fill it. Tapping publish opens MyRecordReleaseActivity for the item's document
 * id. Tapping delete removes the local record and then tells the InterfaceMyRecording listener, if
 * one is set.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseAdapter;
import com.lordanix.xhxw.ui.ui.base.view.NewItem;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;

/**记录适配器
 * 
 * 
 */
public class AdapterMyRecording extends BaseAdapter<DataRadioBroadcaseNew> {
	/**
	 * Kept apart from the base mContext, so close() does not clear it; rows and click handlers use
	 * this one.
	 */
	private Context con;

	/**
	 * Optional; when it is null a delete still removes the record and shows the toast, but nothing
	 * is notified.
	 */
	private InterfaceMyRecording imr;

	public AdapterMyRecording(Context context) {
		super(context);
		con = context;
	}

	ListView listView;

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * After close the base data, context and inflater are gone, so the adapter should not be bound
	 * to a list again.
	 */
	@Override
	public void close() {
		// 执行清理数据集合中的数据
		clearData();

		// 清除数据集合的对象
		mData = null;

		// 清除上下文的对象
		mContext = null;

		// 清除数据生成器的对象
		mInflater = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderRadio holder;
		// A new row is inflated and injected once; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(con, R.layout.item_myrecord, null);
			holder = new ViewHolderRadio();

			ButterKnife.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderRadio) convertView.getTag();
		}

		final DataRadioBroadcaseNew item = getItem(position);

		// A null item leaves a recycled row showing whatever it held before.
		if (item != null) {
			setTextsize(holder, item);
			setItemData(holder, item, position);
		}

		return convertView;
	}

	/**
	 * 设置文字大小
	 * 
	 * @param holder
	 * @param item
	 */
	void setTextsize(ViewHolderRadio holder, DataRadioBroadcaseNew item) {
		// 新闻标题文字大小，随系统设置
		float titleSize = NewItem.getTitleTextSize();
		holder.tvName.setTextSize(titleSize);
		// Time text follows the title size in two steps: a title of 18 gives a time of 14, and a
		// title of 16 gives 12.
		if (titleSize > 16) {
			holder.tvTime.setTextSize(14);
		} else {
			holder.tvTime.setTextSize(12);
		}
	}

	/**
	 * 设置新闻显示元素
	 * 
	 * @param holder
	 * @param item
	 * @param index
	 */
	void setItemData(ViewHolderRadio holder, final DataRadioBroadcaseNew item,
			int index) {

		// 标题
		if (!TextUtils.isEmpty(item.getTitle())) {
			FontUtil.setText(holder.tvName, item.getTitle());
		} else {
			// Cleared so a recycled row doesn't keep the previous item's title.
			holder.tvName.setText("");
		}

		// 时间
		FontUtil.setText(holder.tvTime, DataUtils.getShowRadioTime(item));

		// 电台发布
		if (item.isRelease()) {
			FontUtil.setText(holder.tvRecordRelease, "已发布");
			// Disabled so an already released recording can't be tapped to release again.
			holder.tvRecordRelease.setEnabled(false);
		} else {
			FontUtil.setText(holder.tvRecordRelease, "发布");
			holder.tvRecordRelease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isFastDoubleClick keeps a quick double tap from opening the release screen
					// twice.
					if (!CommonUtils.isFastDoubleClick()) {
						MyRecordReleaseActivity.startIntent(con,
								item.getDocID(), "");
					}
				}
			});
			holder.tvRecordRelease.setEnabled(true);
		}

		holder.ivRecordDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					// The local record is removed first, then the toast is shown, then the
					// listener is called with 0.
					DataUtils.delLocalRadio(con, item.getDocID());
					Toast.makeText(con, "已删除", Toast.LENGTH_SHORT).show();
					if (imr != null) {
						imr.deleLocal(0);
					}
				}
			}
		});

	}

	public InterfaceMyRecording getImr() {
		return imr;
	}

	public void setImr(InterfaceMyRecording imr) {
		this.imr = imr;
	}

	public class ViewHolderRadio {
		@InjectView(R.id.tv_name)
		TextView tvName;

		@InjectView(R.id.tv_time)
		TextView tvTime; // 时间

		@InjectView(R.id.tv_record_release)
		TextView tvRecordRelease; // 电台发布

		@InjectView(R.id.iv_record_delete)
		ImageView ivRecordDelete; // 删除记录
	}

}
