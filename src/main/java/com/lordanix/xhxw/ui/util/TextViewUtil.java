/*
 * Colours a title by its read state using app colour resources.
 */
package com.lordanix.xhxw.ui.util;

import android.content.Context;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;

/**
 * 文字显示
 */
public class TextViewUtil {

	/** 已读的标题显示为灰色 */
	public static void setDisplayModel(Context context, TextView view, boolean isRead) {
		view.setTextColor(context.getResources().getColor(isRead ? R.color.title_read : R.color.title_unread));
	}
}
