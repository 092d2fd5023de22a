package com.lordanix.xhxw.ui.ui.base.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.lordanix.xhxw.ui.R;

/**
 * 分享面板. The targets' own SDKs are not part of this program, so a target hands the text to the
 * system's share chooser under the target's name.
 */
public class ShareActionSheet extends PopupWindow {

	/** 分享目标 */
	public static final int TYPE_SINA = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_QQ = 3;
	public static final int TYPE_WEIXIN_CIRCLE = 4;

	public ShareActionSheet(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	/** The name of a target type, or 0 for an unknown type. */
	public static int getTargetName(int type) {
		switch (type) {
			case TYPE_SINA:
				return R.string.share_target_sina;
			case TYPE_WEIXIN:
				return R.string.share_target_weixin;
			case TYPE_QQ:
				return R.string.share_target_qq;
			case TYPE_WEIXIN_CIRCLE:
				return R.string.share_target_weixin_circle;
			default:
				return 0;
		}
	}

	/** 直接分享: title, content and url as one text; imageUrl is not sent. */
	public void doDirectlyShare(Activity activity, int type, String content, String url, String title,
			String imageUrl) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { title, content, url }) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() == 0 ? "" : "\n").append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		int name = getTargetName(type);
		activity.startActivity(Intent.createChooser(send, name == 0 ? activity.getString(R.string.share_to)
				: activity.getString(R.string.share_to) + activity.getString(name)));
	}
}
