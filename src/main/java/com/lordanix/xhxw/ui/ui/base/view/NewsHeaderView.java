package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 新闻列表头部: the view a news list puts above its rows.
 */
public class NewsHeaderView extends LinearLayout {

	public NewsHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
