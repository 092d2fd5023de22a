/*
 * A list row showing a station type's name and up to three image tiles, each with a picture and a
 * description. initViews caches the views, sends every tap to one shared handler, and sizes the
 * three square images from the screen width, also saving that size in DataUtils.heightImg. setData
 * stores the item for later click callbacks, fills slots 0 to 2, and blanks the slots it has no
 * data for. The click handler turns the tapped view into an index and passes it, with the stored
 * item, to OnMultiImgOnClickListener.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.StationTypeData;
import com.lordanix.xhxw.ui.model.StationTypeListData;
import com.lordanix.xhxw.ui.ui.main.cms.radiostation.DataUtils;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 列表多个图片模式 item view
 */
public class StationTypeMultiHorizontalItem extends RelativeLayout {

	SimpleDraweeView mImg1;
	SimpleDraweeView mImg2;
	SimpleDraweeView mImg3;
	TextView mTitle;
	LinearLayout rootLayout;
	LinearLayout mItem1, mItem2, mItem3;
	View mAimgs;
	LinearLayout llTitle;
	ImageView ivList;
	TextView tvDes1, tvDes2, tvDes3;

	private StationTypeListData mItem;
	private OnMultiImgOnClickListener mListener;

	public StationTypeMultiHorizontalItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_station_multi_horizontal_item, this);
		initViews(view);
	}

	/**
	 * <pre>
	 * desc   : dp单位换算成px单位
	 * </pre>
	 */
	public static int dp2Px(Context context, int value) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 15dp at density
		// 1.5 gives 22.5 + 0.5, which becomes 23.
		return (int) (value * scale + 0.5);
	}

	private void initViews(View view) {

		rootLayout = (LinearLayout) view.findViewById(R.id.view_news_multi_horizontal_item_layout);

		llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		ivList = (ImageView) view.findViewById(R.id.iv_list);

		mImg1 = (SimpleDraweeView) view.findViewById(R.id.iv_img1);
		mImg2 = (SimpleDraweeView) view.findViewById(R.id.iv_img2);
		mImg3 = (SimpleDraweeView) view.findViewById(R.id.iv_img3);
		mAimgs = view.findViewById(R.id.ly_aimgs);

		mItem1 = (LinearLayout) view.findViewById(R.id.ll_item1);
		mItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);
		mItem3 = (LinearLayout) view.findViewById(R.id.ll_item3);

		tvDes1 = (TextView) view.findViewById(R.id.tv_description1);
		tvDes2 = (TextView) view.findViewById(R.id.tv_description2);
		tvDes3 = (TextView) view.findViewById(R.id.tv_description3);
		llTitle.setOnClickListener(mOnclick);
		mItem1.setOnClickListener(mOnclick);
		mItem2.setOnClickListener(mOnclick);
		mItem3.setOnClickListener(mOnclick);
		ivList.setOnClickListener(mOnclick);
		rootLayout.setOnClickListener(mOnclick);

		ViewGroup.LayoutParams l = mImg1.getLayoutParams();
		// 根据屏幕宽度计算图片尺寸
		DataUtils.heightImg = (Constants.screenWidth - dp2Px(getContext(), 40)) / 3;
		l.height = DataUtils.heightImg;
		l.width = l.height;

		// One LayoutParams instance is set on all three images, so any later change to it affects
		// every image.
		mImg1.setLayoutParams(l);
		mImg2.setLayoutParams(l);
		mImg3.setLayoutParams(l);

	}

	/**
	 * 设置数据
	 */
	public void setData(StationTypeListData item) {
		// The item is kept so that click callbacks can pass it on; no callback is made before this
		// is set.
		mItem = item;

		List<StationTypeData> listTypeData = item.getData();
		
		int i = 0;
		if (listTypeData != null) {
			// setItemData returns without doing anything for an index of 3 or more, so entries
			// past the third are ignored.
			for (StationTypeData data : listTypeData) {
				setItemData(i++, data);
			}
		}
		// The unfilled slots are cleared; for example, one entry clears slots 1 and 2, and a null
		// list clears all three.
		while (i < 3) {
			setItemData(i++, null);
		}

		mTitle.setTextSize(NewItem.getTitleTextSize());

		FontUtil.setText(mTitle, item.getName());
	}

	/**
	 * {@link Context#getResources()#getString(int)}
	 */
	private String getString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 填充多个三张图的数据
	 */
	private void setItemData(int index, StationTypeData data) {
		SimpleDraweeView img;
		TextView tvDes;
		switch (index) {

			case 0:
				img = mImg1;
				tvDes = tvDes1;
				break;

			case 1:
				img = mImg2;
				tvDes = tvDes2;
				break;

			case 2:
				img = mImg3;
				tvDes = tvDes3;
				break;

			default:
				return;

		}

		// 不足三项时以空数据填充
		if (data == null) {
			// Clearing the controller removes any picture left from earlier data, so a reused row
			// shows no stale image.
			img.setController(null);
			tvDes.setText("");
			return;
		}
		// An empty picture link or title clears that part of the slot.
		if (!TextUtils.isEmpty(data.getPicLinks())) {
			DraweeViewUtil.displayImage(img, data.getPicLinks());
		} else {
			img.setController(null);
		}
		if (!TextUtils.isEmpty(data.getTitle())) {
			FontUtil.setText(tvDes, data.getTitle());
		} else {
			tvDes.setText("");
		}
	}

	View.OnClickListener mOnclick = new View.OnClickListener() {
		public void onClick(View v) {
			// Rapid repeated taps are dropped.
			if (CommonUtils.isFastDoubleClick())
				return;
			// A tap on the root layout matches none of the ids and keeps index 0, the same value
			// as the first tile.
			int index = 0;
			if (v.getId() == R.id.ll_item1) {
				index = 0;
			} else if (v.getId() == R.id.ll_item2) {
				index = 1;
			} else if (v.getId() == R.id.ll_item3) {
				index = 2;
			} else if (v.getId() == R.id.iv_list || v.getId() == R.id.ll_title) {
				index = 10;
			} // 随意设一个值，判断跳入详情
			// No callback is sent until both a listener and an item have been set.
			if (mListener != null && mItem != null) {
				mListener.onMultiImgOnClick(v, mItem, index);
			}
		}
	};

	/** 多张图片ITEM点击事件 */
	public interface OnMultiImgOnClickListener {

		/** 点击事件 */
		void onMultiImgOnClick(View view, StationTypeListData item, int index);
	}

	/**
	 * 设置三张图片监听
	 */
	public void setOnMultiImgOnClickListener(OnMultiImgOnClickListener lis) {

		// Replaces any earlier listener, and passing null stops the callbacks.
		this.mListener = lis;
	}
}
