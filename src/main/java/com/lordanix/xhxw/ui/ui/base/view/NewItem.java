package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 新闻列表项. Its title size is the one every list row of the newer screens uses.
 */
public class NewItem extends RelativeLayout {

	/** 标题字号 (sp) */
	private static final float TITLE_TEXT_SIZE = 17f;

	public NewItem(Context context) {
		super(context);
	}

	public static float getTitleTextSize() {
		return TITLE_TEXT_SIZE;
	}
}
