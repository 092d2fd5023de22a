/*
 * A list row for a tour audio item. The constructor inflates the layout into this view and caches
 * the thumbnail, title and distance views. setData fills them from a New item, hiding the
 * thumbnail when it has no url and hiding the distance when it is empty.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.New;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.TextViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 旅游类音频adapter item view
 */
public class NewsTourAudioItem extends RelativeLayout {

    SimpleDraweeView mImg;
    TextView mTitle;

    TextView mDistanceTv;

    public NewsTourAudioItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_tour_audio_item, this);
        initViews(view);
    }

    private void initViews(View view) {
        mImg = (SimpleDraweeView) view.findViewById(R.id.iv_img);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mDistanceTv = (TextView) view.findViewById(R.id.tour_audio_distance_tv);

    }

    public void setData(New item) {

        // Styles the title according to whether the item has been read.
        TextViewUtil.setDisplayModel(getContext(), mTitle, item.isRead());

        // Uses the shared title size from NewItem, so all list rows change size together.
        float textSize = NewItem.getTitleTextSize();
        mTitle.setTextSize(textSize);

        // The image is made visible again before the check, so a view that is filled a second time
        // does not keep an earlier GONE state.
        mImg.setVisibility(View.VISIBLE);
        if (null != item.getThumbnail() && item.getThumbnail().length() >= 1) {
            DraweeViewUtil.displayImage(mImg, item.getThumbnail());
        } else {
            mImg.setVisibility(View.GONE);
        }
        String titleStr = item.getTitle();
        mTitle.setText(titleStr);
        if (TextUtils.isEmpty(item.getDistance())) {
            mDistanceTv.setVisibility(View.GONE);
        } else {
            mDistanceTv.setVisibility(View.VISIBLE);
            // "Km" is appended to the raw distance text, so "3.2" shows as "3.2Km".
            mDistanceTv.setText(item.getDistance() + "Km");
        }

    }


}
