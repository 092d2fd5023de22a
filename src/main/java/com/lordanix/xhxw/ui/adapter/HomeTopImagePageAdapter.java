/*
 * Builds a page indicator row holding one unselected dot per list item; the items' own content is
 * never read.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.R;

import java.util.List;

public class HomeTopImagePageAdapter {
    Context context;
    LinearLayout pageView;
    List<EntityItem> list;

    public HomeTopImagePageAdapter(Context con, LinearLayout pageView,
            List<EntityItem> _list) {
        this.context = con;
        this.pageView = pageView;
        this.list = _list;
    }

    public void initPage() {
        // Clearing first keeps repeated calls from stacking dots; a null list leaves the row
        // empty.
        pageView.removeAllViews();
        if (list != null) {
            for (EntityItem item : list) {

                ImageView textViewImg = new ImageView(context);
                // Padding is in pixels: 7 on the left and right, 4 on the top and bottom.
                textViewImg.setPadding(7, 4, 7, 4);
                textViewImg.setImageResource(R.drawable.dot_unselected);
                pageView.addView(textViewImg);
            }
        }
    }
}
