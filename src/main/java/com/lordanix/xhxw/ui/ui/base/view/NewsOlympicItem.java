/*
 * Builds a row that shows a day counter, the gold, silver and bronze counts with their total, and
 * a banner image, all taken from a New. init inflates the layout into this view once, and setData
 * fills it. Counts below 10 get a leading zero.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.New;
import com.lordanix.xhxw.ui.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsOlympicItem extends LinearLayout {
	private ImageView mAdverIv;
	private TextView mTitle;
	private TextView mDayTv;
	private TextView mGoldTv;
	private TextView mSilverTv;
	private TextView mBrozenTv;
	private TextView mTotalTv;

	public NewsOlympicItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_news_item_olympic, this);
		mTitle = (TextView) rootView.findViewById(R.id.olympic_daoji_hint);
		mDayTv = (TextView) rootView.findViewById(R.id.olympic_daoji_tv);
		mGoldTv = (TextView) rootView.findViewById(R.id.olympic_gold_tv);
		mSilverTv = (TextView) rootView.findViewById(R.id.olympic_silver_tv);
		mBrozenTv = (TextView) rootView.findViewById(R.id.olympic_brozen_tv);
		mTotalTv = (TextView) rootView.findViewById(R.id.olympic_total_tv);
		mAdverIv = (ImageView) rootView.findViewById(R.id.olympic_adver_iv);
	}

	public void setData(New mdata) {
		// A positive day picks the first label, and zero or negative picks the second. The next
		// line shows the absolute value, so day -5 reads 05 and day 3 reads 03.
		mTitle.setText(mdata.getDay() > 0 ? "今天是奥运\n比赛日第" : "距里约奥\n运会开幕");
		mDayTv.setText(getIntString(Math.abs(mdata.getDay())));
		mGoldTv.setText(getIntString(mdata.getGoldMedalNum()));
		mSilverTv.setText(getIntString(mdata.getSilverMedalNum()));
		mBrozenTv.setText(getIntString(mdata.getBronzeMedalNum()));
		// The total is summed here rather than read from the model, so 2 + 3 + 1 shows 06.
		mTotalTv.setText(getIntString(mdata.getGoldMedalNum() + mdata.getSilverMedalNum() + mdata.getBronzeMedalNum()));
		ImageLoader.getInstance().displayImage(mdata.getBannerimg(), mAdverIv, DisplayImageOptionsUtil.getImageOptions4_3());
	}

	private String getIntString(int data) {
		// Adds one leading zero below 10, so 7 gives 07 and 12 stays 12.
		return data < 10 ? "0" + data : "" + data;
	}
}
