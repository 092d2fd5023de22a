package com.lordanix.xhxw.ui.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.view.ShareActionSheet;

/**
 * 分享
 */
public class ShareUtil {

	/** 分享内容的类型, set by the caller (1: 音频). */
	public static int share_type;
	/**
	 * Whether sendTextIntent shows the sheet at the bottom of the screen itself; a caller that shows
	 * it elsewhere sets false before the call, and the call sets it back to true.
	 */
	public static boolean isBottom = true;

	private static final int[] TARGETS = { ShareActionSheet.TYPE_WEIXIN, ShareActionSheet.TYPE_WEIXIN_CIRCLE,
			ShareActionSheet.TYPE_SINA, ShareActionSheet.TYPE_QQ };

	/**
	 * Builds the share sheet for a text: heading, then one button per target, then cancel. The
	 * anchor is the view the sheet shows over (the screen when null). The chooser that a target
	 * opens is titled by the target, so dialogTitle is not shown; the four flags choose extra rows
	 * that this sheet does not have.
	 */
	public static ShareActionSheet sendTextIntent(final Activity activity, View anchor, String heading,
			String dialogTitle, final String title, final String content, final String url, boolean flag1,
			boolean flag2, boolean flag3, final String imageUrl, boolean flag4) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.share_sheet_bg));
		if (!TextUtils.isEmpty(heading)) {
			TextView headingView = new TextView(activity);
			headingView.setText(heading);
			headingView.setGravity(Gravity.CENTER);
			headingView.setPadding(0, 20, 0, 20);
			layout.addView(headingView);
		}
		final ShareActionSheet sheet = new ShareActionSheet(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (final int type : TARGETS) {
			Button target = new Button(activity);
			target.setText(ShareActionSheet.getTargetName(type));
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sheet.dismiss();
					sheet.doDirectlyShare(activity, type, content, url, title, imageUrl);
				}
			});
			layout.addView(target);
		}
		Button cancel = new Button(activity);
		cancel.setText(R.string.share_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sheet.dismiss();
			}
		});
		layout.addView(cancel);
		if (isBottom) {
			View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
			sheet.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		isBottom = true;
		return sheet;
	}
}
