/*
 * Builds a grid of service tiles, five per row, from a list of ServiceInfo, with a toggle bar that
 * collapses or expands every row after the first. setData clears and rebuilds the rows, then sets
 * up the toggle: it is hidden when there are zero rows or one row, and shown collapsed with a down
 * arrow when there are more. The isHideMore flag is shared by setData and the toggle's click
 * handler, and records whether the extra rows are hidden. A tile tap reads the url stored in the
 * tile's tag and passes it to the ServiceClickListener.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.model.ServiceInfo;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsServiceItem extends RelativeLayout implements View.OnClickListener {

    private LinearLayout rootView;
    private RelativeLayout serviceMoreHideLayout;
    private ImageView serviceMoreHideImg;
    /**
     * True while the rows after the first are hidden; it starts true to match the collapsed state
     * setData sets up when there is more than one row.
     */
    private boolean isHideMore = true;
    private ServiceClickListener listener;
    public NewsServiceItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout and returns the root itself, so
        // the cast to NewsServiceItem holds.
        NewsServiceItem view = (NewsServiceItem) inflater.inflate(R.layout.view_service, this);

        rootView = (LinearLayout) view.findViewById(R.id.view_service_root_layout);
        serviceMoreHideLayout = (RelativeLayout) view.findViewById(R.id.service_more_hide_layout);
        serviceMoreHideImg = (ImageView) view.findViewById(R.id.service_more_hide_img);
        initViews();
    }

    private void initViews() {
        serviceMoreHideLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // When the rows are collapsed, a tap shows the up arrow and reveals the rows;
                // otherwise it shows the down arrow and hides them again.
                if (isHideMore) {
                    setHideMoreLayout(true, false);
                    setHideMoreData(false);
                } else {
                    setHideMoreLayout(true, true);
                    setHideMoreData(true);
                }
                // The flag flips only after the views change, so it always describes the state now
                // on screen.
                isHideMore = !isHideMore;
            }
        });
    }

    public void setData(List<ServiceInfo> infoList) {
        // Clearing first keeps repeated setData calls from stacking old rows under the new ones.
        rootView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int maxColumn = 5;
        if (infoList != null && !infoList.isEmpty()) {

            int size = infoList.size();
            int rowCount;
            // This rounds the row count up, so 12 items give 12/5 + 1 = 3 rows, while 10 items
            // give exactly 2 rows.
            if ((size % maxColumn) == 0) {
                rowCount = size / maxColumn;
            } else {
                rowCount = size / maxColumn + 1;
            }

            for (int i = 0; i < rowCount; i++) {
                // Each inflated row must hold at least maxColumn child cells, because
                // getChildAt(j) is read for j up to 4.
                LinearLayout item_layout = (LinearLayout) inflater.inflate(R.layout.view_service_item, null);
                rootView.addView(item_layout);
                for (int j = 0; j < maxColumn; j++) {
                    LinearLayout item_child_layout = (LinearLayout) item_layout.getChildAt(j);
                    // This flattens row and column into a list position; for example, row 2,
                    // column 1 gives 2*5 + 1 = 11.
                    int index = i * maxColumn + j;
                    if (index < size) {
                        ServiceInfo info = infoList.get(index);
                        SimpleDraweeView img = (SimpleDraweeView) item_child_layout.getChildAt(0);
                        // The icon is a square one tenth of the screen width; for example, a
                        // 1080px screen gives 108px.
                        int width = ScreenUtil.getScreenWidth(getContext()) / 10;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                        lp.width = width;
                        lp.height = width;
                        DraweeViewUtil.displayImage(img, info.getImg());

                        TextView title = (TextView) item_child_layout.getChildAt(1);
                        title.setText(info.getTitle());
                        // The tag carries the url for onClick, which forwards only String tags.
                        item_child_layout.setTag(info.getUrl());
                        item_child_layout.setOnClickListener(this);

                    } else {
                        SimpleDraweeView img = (SimpleDraweeView) item_child_layout.getChildAt(0);
                        int width = ScreenUtil.getScreenWidth(getContext()) / 10;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                        lp.width = width;
                        lp.height = width;
                    }
                }
            }
        }
        // The toggle is hidden first, so a null or empty list, which leaves zero rows, ends with
        // no toggle.
        setHideMoreLayout(false, true);

        int count = rootView.getChildCount();
        // A single row has nothing to expand, so the toggle stays hidden.
        if (count == 1) {
            setHideMoreLayout(false, false);
        } else if (count > 1) {
            // With several rows the grid starts collapsed, and isHideMore is reset so the next
            // toggle tap expands it.
            setHideMoreLayout(true, true);
            setHideMoreData(true);
            isHideMore = true;
        }
    }

    /**
     * 设置更多部分
     *
     * @param isVisible   true 显示
     * @param isArrowDown true 箭头朝下, false 箭头朝上
     */
    private void setHideMoreLayout(boolean isVisible, boolean isArrowDown) {
        if (isVisible) {
            serviceMoreHideLayout.setVisibility(View.VISIBLE);
        } else {
            serviceMoreHideLayout.setVisibility(View.GONE);
        }
        if (isArrowDown) {
            serviceMoreHideImg.setImageResource(R.drawable.arrow_down);
        } else {
            serviceMoreHideImg.setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * 设置隐藏的 更多 数据部分
     *
     * @param isHide true 隐藏
     */
    public void setHideMoreData(boolean isHide) {
        // The loop starts at 1, so the first row is never hidden.
        int size = rootView.getChildCount();
        for (int i = 1; i < size; i++) {
            if (isHide) {
                rootView.getChildAt(i).setVisibility(View.GONE);
            } else {
                rootView.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(ServiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Cells without a String tag, such as empty grid cells, are ignored.
        if (obj != null && obj instanceof String) {
            String url = (String) obj;
            if (listener != null) {
                listener.serviceClick(url);
            }
        }
    }


    public interface ServiceClickListener {
        void serviceClick(String url);
    }
}
