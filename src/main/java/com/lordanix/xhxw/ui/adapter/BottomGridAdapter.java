/*
 * Holds the ordered ids of the eight bottom tab labels and marks one tab as selected.
 * BottomAdapter reads the same list and uses each id's index to choose the screen that tab opens,
 * so the order here is shared by both classes. notifyDataSetChanged only sets the background and
 * text colour of the chosen tab and never clears other tabs.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Title: BottomGridAdapter.java Description:底部通用部分点击效果
 * 
 */
public class BottomGridAdapter {

    /**
     * Public, static and mutable, so reordering or adding entries changes both the highlighted tab
     * and the tab-to-screen mapping in BottomAdapter.
     */
    public static List<Integer> buttons;

    static {
        buttons = new ArrayList<Integer>();
        buttons.add(R.id.bottom_news);
        buttons.add(R.id.bottom_image);
        buttons.add(R.id.bottom_video);
        buttons.add(R.id.bottom_opinion);
        buttons.add(R.id.bottom_ranking);
        buttons.add(R.id.bottom_voting);
        buttons.add(R.id.bottom_microblogging);
        buttons.add(R.id.bottom_wap);
    }
    /**
     * 背景设置
     */
    public static void notifyDataSetChanged(View parentView, int position, Context context) {
        // A negative position skips highlighting entirely; a position of 8 or more throws
        // IndexOutOfBoundsException from get().
        if (position >= 0) {
            TextView textView = (TextView) parentView.findViewById(buttons.get(position));
            // 首页特殊处理
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.foot_aoyun_selected_bg);
            } else {
                textView.setBackgroundResource(R.drawable.foot_selected_bg);
            }
            textView.setTextColor(0xfffdfbfa);
        }
    }
}
