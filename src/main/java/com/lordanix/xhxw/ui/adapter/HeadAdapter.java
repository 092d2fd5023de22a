/*
 * Styles a column's title bar and sets up its buttons. The constructor picks the bar background by
 * resource name: key + "_head_bg" (for example "category_12" gives "category_12_head_bg"), or
 * head_default_bg when the key is null or empty. Each init method is given a button from that bar.
 * It sets the button's text, size and margins and attaches a listener. Every button passed in must
 * sit in a FrameLayout, because its layout params are cast to FrameLayout.LayoutParams.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordanix.xhxw.ui.CustomActivity;
import com.lordanix.xhxw.ui.HomeActivity;
import com.lordanix.xhxw.ui.R;

/**
 * 
 * 各个栏目TITLE头部
 * 
 */
public class HeadAdapter {

    private Context context;

    private View headView;

    public HeadAdapter(Context context, View headView, String key) {
        this.context = context;
        this.headView = headView;
        String name = "head_default_bg";
        if (key != null && !"".equals(key)) {
             name = key + "_head_bg";
        }
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then removes the background.
        int resID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        headView.setBackgroundResource(resID);
        
    }
    
    /**
     * 设置头部定制功能
     * 
     * @param customButton
     */
    public void initCustom(Button customButton) {
        customButton.setText(R.string.custom);
        // setTextSize with one argument uses scaled pixels (sp).
        customButton.setTextSize(20);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customButton.getLayoutParams();
        // setMargins takes raw pixels: 13 on top and 19 on the right, whatever the screen density.
        layoutParams.setMargins(0, 13, 19, 0);
        customButton.setLayoutParams(layoutParams);

        customButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳到定制首页
                Intent intent = new Intent(context, CustomActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置头部首页功能
     * 
     * @param homeButton
     * @param position
     */
    public void initHome(Button homeButton, int position) {
        int left = 0;
        if (position == 0) {
            left = 0;
        } else {
            left = 0;
        }
        int right = 0;
        if (position == 1) {
            right = 0;
        }
        // Forces the button visible whatever state it has in the layout.
        homeButton.setVisibility(View.VISIBLE);
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) homeButton
        .getLayoutParams();
        // The margins set here are left, top 0, right and bottom 0, using the values worked out
        // above from position.
        layoutParams.setMargins(left, 0, right, 0);
        homeButton.setLayoutParams(layoutParams);
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到首页
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
            }
        });
    }
    
    /**
     * 设置头部我的新华闻功能
     * 
     * @param myButton
     */
    public void initMyXhxw(Button myButton) {
        myButton.setText(R.string.myxhxw);
        myButton.setTextSize(18);
        // Same pixel margins as the customize button: 13 on top and 19 on the right.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myButton.getLayoutParams();
        layoutParams.setMargins(0, 13, 19, 0);
        myButton.setLayoutParams(layoutParams);
        myButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
    
}
