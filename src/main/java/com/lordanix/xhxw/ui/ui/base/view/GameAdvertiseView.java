/*
 * Shows up to four game ad slots, each with an icon and a name, that open the game detail screen
 * when tapped. Each constructor inflates the layout into this view and looks up the four sets of
 * slot views by id. setData then copies the leading list entries into ad1 to ad4, and fills and
 * reveals the matching slots. Icons load through the shared ImageLoader and are sized to a square
 * one sixth of the screen width.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.Ad;
import com.lordanix.xhxw.ui.ui.main.cms.game.GameDetailActivity;
import com.lordanix.xhxw.ui.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameAdvertiseView extends LinearLayout {
	private RelativeLayout mAdverRootLayout1;
	private RelativeLayout mAdverRootLayout2;
	private RelativeLayout mAdverRootLayout3;
	private RelativeLayout mAdverRootLayout4;
	private LinearLayout mAdverLayout1;
	private LinearLayout mAdverLayout2;
	private LinearLayout mAdverLayout3;
	private LinearLayout mAdverLayout4;
	/**
	 * Each icon view is resized in init to a square of screenWidth / 6.
	 */
	private ImageView mAdverImag1;
	private ImageView mAdverImag2;
	private ImageView mAdverImag3;
	private ImageView mAdverImag4;
	private TextView mAdverTx_1;
	private TextView mAdverTx_2;
	private TextView mAdverTx_3;
	private TextView mAdverTx_4;
	/**
	 * Ads bound to slots 1 to 4. Each is null until setData assigns it, and it is kept across
	 * later calls that supply fewer entries.
	 */
	private Ad ad1;
	private Ad ad2;
	private Ad ad3;
	private Ad ad4;

	public GameAdvertiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors share init, so the view is built the same way from code or from
		// XML.
		init();
	}

	public GameAdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameAdvertiseView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this LinearLayout. The
		// returned rootView is this view, so the lookups below search its new children.
		View rootView = mInflater.inflate(R.layout.view_game_ad, this);
		mAdverRootLayout1 = (RelativeLayout) rootView.findViewById(R.id.view_game_ad_root_1);
		mAdverRootLayout2 = (RelativeLayout) rootView.findViewById(R.id.view_game_ad_root_2);
		mAdverRootLayout3 = (RelativeLayout) rootView.findViewById(R.id.view_game_ad_root_3);
		mAdverRootLayout4 = (RelativeLayout) rootView.findViewById(R.id.view_game_ad_root_4);
		mAdverLayout1 = (LinearLayout) rootView.findViewById(R.id.view_game_ad_layout_1);
		mAdverLayout2 = (LinearLayout) rootView.findViewById(R.id.view_game_ad_layout_2);
		mAdverLayout3 = (LinearLayout) rootView.findViewById(R.id.view_game_ad_layout_3);
		mAdverLayout4 = (LinearLayout) rootView.findViewById(R.id.view_game_ad_layout_4);
		mAdverImag1 = (ImageView) rootView.findViewById(R.id.view_game_ad_img_1);
		mAdverImag2 = (ImageView) rootView.findViewById(R.id.view_game_ad_img_2);
		mAdverImag3 = (ImageView) rootView.findViewById(R.id.view_game_ad_img_3);
		mAdverImag4 = (ImageView) rootView.findViewById(R.id.view_game_ad_img_4);
		setAdWidth(mAdverImag1);
		setAdWidth(mAdverImag2);
		setAdWidth(mAdverImag3);
		setAdWidth(mAdverImag4);
		mAdverTx_1 = (TextView) rootView.findViewById(R.id.view_game_ad_tv_1);
		mAdverTx_2 = (TextView) rootView.findViewById(R.id.view_game_ad_tv_2);
		mAdverTx_3 = (TextView) rootView.findViewById(R.id.view_game_ad_tv_3);
		mAdverTx_4 = (TextView) rootView.findViewById(R.id.view_game_ad_tv_4);
	}

	public void setAdWidth(ImageView img) {
		// Uses integer division, so a 720 px screen width gives a 120 x 120 px square.
		// Constants.screenWidth must already hold the width when init runs.
		int mWidth = Constants.screenWidth / 6;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth);
		img.setLayoutParams(params);
	}

	public void setData(List<Ad> data) {
		// data must not be null, because size() is read first. An empty list assigns no ad and
		// leaves the view unchanged.
		int size = data.size();
		// The branches pick how many leading entries to take. A list of 3 sets ad1 to ad3, and a
		// list of 6 sets all four and ignores the rest. Fields beyond the list size are not
		// cleared.
		if (size == 1) {
			ad1 = data.get(0);
		} else if (size == 2) {
			ad1 = data.get(0);
			ad2 = data.get(1);
		} else if (size == 3) {
			ad1 = data.get(0);
			ad2 = data.get(1);
			ad3 = data.get(2);
		} else if (size >= 4) {
			ad1 = data.get(0);
			ad2 = data.get(1);
			ad3 = data.get(2);
			ad4 = data.get(3);
		}
		// Each filled slot is revealed, wired to open GameDetailActivity with its ad's id and
		// false, and given its icon and name. Slots are only made visible here, never hidden.
		if (ad1 != null) {
			mAdverRootLayout1.setVisibility(VISIBLE);
			mAdverLayout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener reads the field at tap time, so after a later setData it opens
					// whichever ad then occupies slot 1.
					if (ad1 != null) {
						getContext().startActivity(GameDetailActivity.getIntent(getContext(), ad1.getId(), false));
					}
				}
			});
			// The image loads asynchronously and appears in the view when the loader delivers it.
			ImageLoader.getInstance().displayImage(ad1.getIcon(), mAdverImag1, DisplayImageOptionsUtil.getImageOptions4_3());
			mAdverTx_1.setText(ad1.getName());
		}
		if (ad2 != null) {
			mAdverRootLayout2.setVisibility(VISIBLE);
			mAdverLayout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ad2 != null) {
						getContext().startActivity(GameDetailActivity.getIntent(getContext(), ad2.getId(), false));
					}
				}
			});
			ImageLoader.getInstance().displayImage(ad2.getIcon(), mAdverImag2, DisplayImageOptionsUtil.getImageOptions4_3());
			mAdverTx_2.setText(ad2.getName());
		}
		if (ad3 != null) {
			mAdverRootLayout3.setVisibility(VISIBLE);
			mAdverLayout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ad3 != null) {
						getContext().startActivity(GameDetailActivity.getIntent(getContext(), ad3.getId(), false));
					}
				}
			});
			ImageLoader.getInstance().displayImage(ad3.getIcon(), mAdverImag3, DisplayImageOptionsUtil.getImageOptions4_3());
			mAdverTx_3.setText(ad3.getName());
		}
		if (ad4 != null) {
			mAdverRootLayout4.setVisibility(VISIBLE);
			mAdverLayout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ad4 != null) {
						getContext().startActivity(GameDetailActivity.getIntent(getContext(), ad4.getId(), false));
					}
				}
			});
			ImageLoader.getInstance().displayImage(ad4.getIcon(), mAdverImag4, DisplayImageOptionsUtil.getImageOptions4_3());
			mAdverTx_4.setText(ad4.getName());
		}
	}

}
