/*
 * A list row for a photo-set item. The constructor inflates the layout into this view, then
 * ButterKnife.inject fills mImg and mTitle through PhotoSingleItem$$ViewInjector. setData shows
 * the large thumbnail and the title at the shared title size, then applies read-state text styling
 * and background styling to the whole row.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.New;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.TextViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @Description 图片集类adapter item view
 */

public class PhotoSingleItem extends RelativeLayout {

	@InjectView(R.id.iv_single_img)
	SimpleDraweeView mImg;
	@InjectView(R.id.tv_img_title)
	TextView mTitle;

	public PhotoSingleItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_photo_single_item, this);
		// inject has to follow inflate; if it ran earlier, the ids would not be found and the
		// injector would throw.
		ButterKnife.inject(this);
	}

	public void setData(New item) {
		DraweeViewUtil.displayImage(mImg, item.getBigthumbnail());

		mTitle.setText(item.getTitle());

		mTitle.setTextSize(NewItem.getTitleTextSize());

		TextViewUtil.setDisplayModel(getContext(), mTitle, item.isRead());

		// The background mode is applied to the row itself, not just to its title.
		TextViewUtil.setDisplayBgModel(getContext(), PhotoSingleItem.this);
	}

}
