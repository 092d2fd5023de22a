/*
 * Runs a red-envelope campaign screen: the user answers a four-option question, draws a prize from
 * a spinning coin and redeems it to a mobile number, with a separate enter-number-then-share path.
 * onCreate inflates the layout and lets ButterKnife bind the views. initViews then scales every
 * region from the screen width using design sizes based on a 650-wide layout, and wires the clicks
 * to the single mOnClick listener. Clicks move through the steps: selectAnswer enables submit, a
 * correct choice opens the luck-draw panel, the coin starts startLuckDraw, and a winning draw
 * enables the redeem button that calls startChargeFlow. Each network call keeps its handler in a
 * field, so a repeated request cancels the older one and onDestroy cancels any still running.
 */
package com.lordanix.xhxw.ui.ui.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.http.APIClient;
import com.lordanix.xhxw.ui.http.ResponseUtil;
import com.lordanix.xhxw.ui.http.net.BaseRequest;
import com.lordanix.xhxw.ui.http.net.ChangeFlowRequest;
import com.lordanix.xhxw.ui.http.net.LuckDrawResponse;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.ScreenManager;
import com.lordanix.xhxw.ui.ui.base.view.ShareActionSheet;
import com.lordanix.xhxw.ui.ui.login.LoginActivity;
import com.lordanix.xhxw.ui.util.DraweeViewUtil;
import com.lordanix.xhxw.ui.util.ImageUtil;
import com.lordanix.xhxw.ui.util.LogUtil;
import com.lordanix.xhxw.ui.util.RegexUtil;
import com.lordanix.xhxw.ui.util.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;

public class RedEnvelopesActivity extends BaseActivity {
	/**
	 * TAG serves both as the log tag and as the screen name returned by getScreenName.
	 */
	private static final String TAG = RedEnvelopesActivity.class
			.getSimpleName();
	/** 内容区域初始宽度 */
	private final static int contentRootOriginalWidth = 650;
	/** 内容区域初始高度 */
	private final static int contentRootOriginalHeight = 837;
	/** 活动区域初始宽度 */
	private final static int campaignRootOriginalWidth = 650;
	/** 活动区域初始高度 */
	private final static int campaignRootOriginalHeight = 1295;
	/** 内容区域宽度 */
	private int contentRootLayoutWidth;
	/** 内容区域高度 */
	private int contentRootLayoutHeight;
	/** 活动区域高度 */
	private int campaignRootLayoutHeight;
	/** 活动区域宽度 */
	private int campaignRootLayoutWidth;
	/** 选中答案ID */
	private int selectedAnswerId = -1;
	/** 抽奖状态ID */
	private int luckDrawStatus = -1;
	/** 返回按钮 */
	@InjectView(R.id.btn_back)
	Button btn_back;
	/** 链接图片1 */
	@InjectView(R.id.red_envelopes_link_img_1)
	SimpleDraweeView linkImg1;
	/** 链接图片2 */
	@InjectView(R.id.red_envelopes_link_img_2)
	SimpleDraweeView linkImg2;
	/** 内容区域布局 */
	@InjectView(R.id.red_envelopes_content_root_layout)
	FrameLayout contentRootLayout;
	/** 答题区域布局 */
	@InjectView(R.id.red_envelopes_ask_root_layout)
	RelativeLayout askRootLayout;
	/** 抽奖区域布局 */
	@InjectView(R.id.red_envelopes_luck_draw_root_layout)
	RelativeLayout luckDrawRootLayout;
	/** 答题Child布局 */
	@InjectView(R.id.red_envelopes_ask_child_layout)
	LinearLayout askChildLayout;
	/** 答题Child布局高度 */
	private int askChildLayoutHeight;
	/** 答案栏目布局 */
	@InjectView(R.id.red_envelopes_ask_option_root_layout)
	RelativeLayout askOptionRootLayout;
	/** 提交答案按钮 */
	@InjectView(R.id.red_envelopes_ask_submit_btn)
	ImageButton answerSubmitBtn;
	/** 答案选项1布局 */
	@InjectView(R.id.red_envelopes_ask_option_layout1)
	RelativeLayout askOptionLayout1;
	/** 答案选项2布局 */
	@InjectView(R.id.red_envelopes_ask_option_layout2)
	RelativeLayout askOptionLayout2;
	/** 答案选项3布局 */
	@InjectView(R.id.red_envelopes_ask_option_layout3)
	RelativeLayout askOptionLayout3;
	/** 答案选项4布局 */
	@InjectView(R.id.red_envelopes_ask_option_layout4)
	RelativeLayout askOptionLayout4;
	/** 红包背景布局 */
	@InjectView(R.id.red_envelopes_luck_draw_red_envelopes_layout)
	RelativeLayout redEnvelopesLayout;
	/** 红包背景图片 */
	@InjectView(R.id.red_envelopes_luck_draw_red_envelopes_img)
	ImageView redEnvelopesImg;
	/** 红包按钮图片 */
	@InjectView(R.id.red_envelopes_luck_draw_gold_img)
	ImageView goldImg;
	/** 手机号码输入框 */
	@InjectView(R.id.red_envelopes_luck_draw_phone_edit)
	EditText phoneEditText;
	/** 说明信息图片 */
	@InjectView(R.id.red_envelopes_luck_draw_explain_img)
	ImageView explainImg;
	/** 分享区域布局 */
	@InjectView(R.id.red_envelopes_share_root_layout)
	LinearLayout shareRootLayout;
	/** 微信分享手机号码输入框 */
	@InjectView(R.id.red_envelopes_share_phone_edit)
	EditText sharePhoneEditText;
	/** 微信分享按钮 */
	@InjectView(R.id.red_envelopes_share_btn)
	ImageButton shareBtn;
	/** 微信分享说明信息图片 */
	@InjectView(R.id.red_envelopes_share_explain_img)
	ImageView shareExplainImg;
	/** 微信二维码图片 */
	@InjectView(R.id.red_envelopes_qr_code_img_btn)
	ImageButton qrCodeImgBtn;
	/** 活动信息区域布局 */
	@InjectView(R.id.red_envelopes_campaign_root_layout)
	RelativeLayout campaignRootLayout;
	/** 活动信息布局 */
	@InjectView(R.id.red_envelopes_campaign_child_layout)
	LinearLayout campaignChildLayout;
	/** 领取红包按钮 */
	@InjectView(R.id.red_envelopes_luck_draw_submit_btn)
	ImageButton luckDrawSubmitBtn;
	/** 分享布局 */
	@InjectView(R.id.red_envelopes_share_layout1)
	View shareView1;
	/**
	 * In mOnClick, shareView1 to shareView4 pass share types 2, 4, 1 and 3 respectively, all with
	 * the same link.
	 */
	@InjectView(R.id.red_envelopes_share_layout2)
	View shareView2;
	@InjectView(R.id.red_envelopes_share_layout3)
	View shareView3;
	@InjectView(R.id.red_envelopes_share_layout4)
	View shareView4;

	/**
	 * Each field holds the in-flight handler of one request kind: it is set in onPreExecute,
	 * cleared in onFinish and cancelled in onDestroy.
	 */
	private AsyncHttpResponseHandler luckDrawHandler, mChargeFlowHandler, mShareHandler;

	/**
	 * One listener serves every clickable view and dispatches on the view id; an id without a case
	 * falls to default and does nothing.
	 */
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.red_envelopes_link_img_1:
				startUrlByBrowser(getString(R.string.red_envelopes_share_url1));
				break;
			case R.id.red_envelopes_link_img_2:
				startUrlByBrowser(getString(R.string.red_envelopes_share_url2));
				break;
			case R.id.red_envelopes_share_btn:
				// 点击微信分享按钮后，校验手机号并请求分享
				String sharePhoneNumber = sharePhoneEditText.getText()
						.toString().trim();
				// Only numbers accepted by RegexUtil.isMobileNum reach the server; anything else
				// shows the format-error toast and sends nothing.
				if (!RegexUtil.isMobileNum(sharePhoneNumber)) {
					showToast(R.string.register_telephone_format_error);
				} else {
					startShare(sharePhoneNumber);
				}
				break;
			// The index passed to selectAnswer is the option's position under askOptionRootLayout
			// and becomes selectedAnswerId.
			case R.id.red_envelopes_ask_option_layout1:
				// 点击答案选项，切换状态
				selectAnswer((ViewGroup) v, 0);

				break;
			case R.id.red_envelopes_ask_option_layout2:
				selectAnswer((ViewGroup) v, 1);
				break;
			case R.id.red_envelopes_ask_option_layout3:
				selectAnswer((ViewGroup) v, 2);
				break;
			case R.id.red_envelopes_ask_option_layout4:
				selectAnswer((ViewGroup) v, 3);
				break;
			case R.id.red_envelopes_ask_submit_btn:
				// 点击提交答案按钮，校验答案是否正确并作出处理
				if (selectedAnswerId >= 0) {
					// Index 2, the third option, is the only answer accepted as correct.
					// selectedAnswerId stays -1 until an option is picked, so a submit click
					// before any choice does nothing.
					if (selectedAnswerId == 2) {
						// 领取红包提示
						showReceiveRedEnvelopesDialog();
					} else {
						// 回答错误
						showNormalDialog(
								getString(R.string.red_envelopes_answer_incorrectly),
								getString(R.string.clear_history_close), null);
					}
				}
				break;
			// The coin spins and a draw is requested only for a logged-in user; otherwise a dialog
			// offers to log in or to leave the screen.
			case R.id.red_envelopes_luck_draw_gold_img:
				// 判断用户是否登录
				if (Constants.hasLogin()) {
					// 开启抽奖动画，并且请求抽奖
					startAnimation(v, 180);
					startLuckDraw();
				} else {
					// 用户未登录
					RedEnvelopesActivity.this.showLoinDialog();
				}
				break;
			case R.id.red_envelopes_luck_draw_submit_btn:
				String phoneNumber = phoneEditText.getText().toString().trim();
				if (!RegexUtil.isMobileNum(phoneNumber)) {
					showToast(R.string.register_telephone_format_error);
				} else {
					startChargeFlow(phoneNumber);
				}
				break;
			case R.id.red_envelopes_share_layout1:
				share(2,
						"http://api.share.example/show/downnew");
				break;
			case R.id.red_envelopes_share_layout2:
				share(4,
						"http://api.share.example/show/downnew");
				break;
			case R.id.red_envelopes_share_layout3:
				share(1,
						"http://api.share.example/show/downnew");
				break;
			case R.id.red_envelopes_share_layout4:
				share(3,
						"http://api.share.example/show/downnew");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the launch intent with an empty Bundle, so the activity needs no extras.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, RedEnvelopesActivity.class);
		Bundle bun = new Bundle();

		intent.putExtras(bun);
		return intent;
	}

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, because injection looks the ids up in
		// the inflated views and throws if any is missing.
		setContentView(R.layout.activity_red_envelopes_view);
		ButterKnife.inject(this);
		initActionBar();
		initViews();
	}

	/**
	 * Every length is a design size on a 650 by 837 content mock, multiplied by the real width or
	 * height before dividing so integer division truncates only once. Example: if the screen is
	 * 1080 wide and dip2px(50) returns 150, the content area is 930 wide and 930*837/650 = 1197
	 * high. The example below keeps these numbers.
	 */
	private void initViews() {
		btn_back.setOnClickListener(mOnClick);
		linkImg1.setAspectRatio(2.03f);
		linkImg2.setAspectRatio(2.03f);
		linkImg1.setOnClickListener(mOnClick);
		linkImg2.setOnClickListener(mOnClick);
		Uri fileUri = DraweeViewUtil
				.getResourceUri(R.drawable.red_envelopes_link_icon_1);
		DraweeViewUtil.displayImage(linkImg1, fileUri);
		fileUri = DraweeViewUtil
				.getResourceUri(R.drawable.red_envelopes_link_icon_2);
		DraweeViewUtil.displayImage(linkImg2, fileUri);
		// 内容区域宽度
		contentRootLayoutWidth = ScreenUtil.getScreenWidth(this)
				- ScreenUtil.dip2px(this, 50);
		// The params object is changed in place; the cast requires contentRootLayout to sit in a
		// LinearLayout or it throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentRootLayout.getLayoutParams();
		lp.width = contentRootLayoutWidth;
		// 根据比例设置内容区域高度
		contentRootLayoutHeight = (contentRootLayoutWidth * contentRootOriginalHeight)
				/ contentRootOriginalWidth;
		lp.height = contentRootLayoutHeight;
		// 答题区域距顶部 310/837
		int askChildLayoutMarginTop = (contentRootLayoutHeight * 310)
				/ contentRootOriginalHeight;
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) askChildLayout
				.getLayoutParams();
		int askChildLayoutMarginLeft = ScreenUtil.dip2px(this, 50);
		lp2.setMargins(askChildLayoutMarginLeft, askChildLayoutMarginTop,
				askChildLayoutMarginLeft, 0); // 左右间距为50dp
		// With a height of 1197, the top margin above is 1197*310/837 = 443 and this block height
		// is 1197*420/837 = 600. The value is kept for the QR code size computed further down.
		askChildLayoutHeight = (contentRootLayoutHeight * 420)
				/ contentRootOriginalHeight;
		lp2.height = askChildLayoutHeight; // 高度 420/837

		// 答案选项区域尺寸
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) askOptionRootLayout
				.getLayoutParams();
		// In the example the option block is 1197*114/837 = 163 high and 930*426/650 = 609 wide.
		int askOptionLayoutHeight = (contentRootLayoutHeight * 114)
				/ contentRootOriginalHeight;
		int askOptionLayoutWidth = (contentRootLayoutWidth * 426)
				/ contentRootOriginalWidth;
		lp3.height = askOptionLayoutHeight;
		lp3.width = askOptionLayoutWidth;

		// 答案区域四个Item内容尺寸
		int size = askOptionRootLayout.getChildCount();
		// Each child gets half the block in both directions, giving a two-by-two grid of 304 by 81
		// cells in the example. Every child must be a RelativeLayout with RelativeLayout params,
		// or the casts throw.
		for (int i = 0; i < size; i++) {
			RelativeLayout childLayout = (RelativeLayout) askOptionRootLayout
					.getChildAt(i);
			RelativeLayout.LayoutParams childLp = (RelativeLayout.LayoutParams) childLayout
					.getLayoutParams();
			childLp.width = askOptionLayoutWidth / 2;
			childLp.height = askOptionLayoutHeight / 2;
		}

		// 提交答案按钮
		answerSubmitBtn.setOnClickListener(mOnClick);
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) answerSubmitBtn.getLayoutParams();
		// The margin scales with the height (1197*15/837 = 21) while the button height scales with
		// the width (930*92/650 = 131).
		int submitBtnMarginTop = (contentRootLayoutHeight * 15)
				/ contentRootOriginalHeight;// 提交答案按钮上下间距 15/837
		int submitBtnHeight = (contentRootLayoutWidth * 92)
				/ contentRootOriginalWidth; // 提交答案按钮高度 92/650
		lp4.setMargins(0, submitBtnMarginTop, 0, submitBtnMarginTop);
		lp4.height = submitBtnHeight;

		// 微信二维码图片 宽高为答题区域剩余的高度
		int QRCodeImgBtnHeight = askChildLayoutHeight - askOptionLayoutHeight
				- submitBtnMarginTop - submitBtnHeight - submitBtnMarginTop;
		// The QR button takes the height the question block has left after the options, the button
		// and both margins: 600 - 163 - 21 - 131 - 21 = 264 in the example. The same value is used
		// for both sides so the button stays square.
		LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) qrCodeImgBtn.getLayoutParams();
		lp5.height = QRCodeImgBtnHeight;
		lp5.width = QRCodeImgBtnHeight;

		// 活动信息区域宽度
		campaignRootLayoutWidth = ScreenUtil.getScreenWidth(this)
				- ScreenUtil.dip2px(this, 50);
		// The campaign panel has the same width and scales its height by 1295/650, so a width of
		// 930 gives 1852. Its child block then gets 1852*202/1295 = 288, with 74 padding left and
		// right and 102 at the bottom.
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) campaignRootLayout.getLayoutParams();
		lp6.width = campaignRootLayoutWidth;
		// 根据比例设置活动区域高度
		campaignRootLayoutHeight = (campaignRootLayoutWidth * campaignRootOriginalHeight)
				/ campaignRootOriginalWidth;
		lp6.height = campaignRootLayoutHeight;

		// 设置活动布局高度
		RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) campaignChildLayout
				.getLayoutParams();
		int campaignChildLayoutHeight = (campaignRootLayoutHeight * 202)
				/ campaignRootOriginalHeight;
		lp7.height = campaignChildLayoutHeight;
		// 设置活动区域布局的内边距
		int campaignRootLayoutPaddingLeft = (campaignRootLayoutWidth * 52)
				/ campaignRootOriginalWidth;
		int campaignRootLayoutPaddingBottom = (campaignRootLayoutHeight * 72)
				/ campaignRootOriginalHeight;
		campaignChildLayout.setPadding(campaignRootLayoutPaddingLeft, 0,
				campaignRootLayoutPaddingLeft, campaignRootLayoutPaddingBottom);

		// 设置红包内容高度
		LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) redEnvelopesLayout.getLayoutParams();
		// The envelope block and the coin use the content height scale: 1197*492/837 = 703 and
		// 1197*160/837 = 228 in the example, and the coin is set square.
		int redEnvelopesLayoutHeight = (contentRootLayoutHeight * 492)
				/ contentRootOriginalHeight;
		lp8.height = redEnvelopesLayoutHeight;
		int redEnvelopesLayoutMarginBottom = (contentRootLayoutHeight * 58)
				/ contentRootOriginalHeight;
		lp8.setMargins(0, 0, 0, redEnvelopesLayoutMarginBottom);
		// 设置红包高度
		RelativeLayout.LayoutParams lp9 = (RelativeLayout.LayoutParams) goldImg
				.getLayoutParams();
		int goldHeight = (contentRootLayoutHeight * 160)
				/ contentRootOriginalHeight;
		lp9.height = goldHeight;
		lp9.width = goldHeight;

		// 电话号码输入框
		LinearLayout.LayoutParams lp10 = (LinearLayout.LayoutParams) phoneEditText
				.getLayoutParams();
		int phoneEditTextMarginBottom = (contentRootLayoutHeight * 13)
				/ contentRootOriginalHeight;
		lp10.setMargins(ScreenUtil.dip2px(this, 20), 0,
				ScreenUtil.dip2px(this, 20), phoneEditTextMarginBottom);

		// 说明图片
		LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) explainImg.getLayoutParams();
		lp11.height = (contentRootLayoutHeight * 50)
				/ contentRootOriginalHeight;

		// 设置微信分享区域宽度
		LinearLayout.LayoutParams lp12 = (LinearLayout.LayoutParams) shareRootLayout.getLayoutParams();
		lp12.width = contentRootLayoutWidth;

		// 微信分享按钮高度
		LinearLayout.LayoutParams lp13 = (LinearLayout.LayoutParams) shareBtn.getLayoutParams();
		lp13.height = (contentRootLayoutWidth * 92)
				/ contentRootOriginalWidth;

		// 微信分享手机号码输入框
		LinearLayout.LayoutParams lp15 = (LinearLayout.LayoutParams) sharePhoneEditText
				.getLayoutParams();
		lp15.setMargins(ScreenUtil.dip2px(this, 40),
				ScreenUtil.dip2px(this, 20),
				ScreenUtil.dip2px(this, 40),
				ScreenUtil.dip2px(this, 20));

		// 提交答案按钮
		answerSubmitBtn.setOnClickListener(mOnClick);
		// 领取红包按钮
		luckDrawSubmitBtn.setOnClickListener(mOnClick);
		// 初始化答题按钮和红包抽奖按钮都不可点击
		answerSubmitBtn.setClickable(false);
		// setOnClickListener makes a view clickable, so both buttons are turned off after their
		// listeners are attached; selectAnswer and a winning draw turn them back on.
		luckDrawSubmitBtn.setClickable(false);
		// 分享按钮
		shareView1.setOnClickListener(mOnClick);
		shareView2.setOnClickListener(mOnClick);
		shareView3.setOnClickListener(mOnClick);
		shareView4.setOnClickListener(mOnClick);
		// 选择答案
		askOptionLayout1.setOnClickListener(mOnClick);
		askOptionLayout2.setOnClickListener(mOnClick);
		askOptionLayout3.setOnClickListener(mOnClick);
		askOptionLayout4.setOnClickListener(mOnClick);
		// 抽奖按钮
		goldImg.setOnClickListener(mOnClick);
		// 长按保存微信二维码
		qrCodeImgBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The save-QR dialog opens only on a long press; the button has no click handler.
				showSaveQRCodeDialog();
				return false;
			}
		});
		shareBtn.setOnClickListener(mOnClick);
	}

	/**
	 * 点击答案选项，切换状态
	 * 
	 * @param rootLayout
	 * @param selectId
	 */
	public void selectAnswer(ViewGroup rootLayout, int selectId) {
		// 每次点击将上次选中的答案取消高亮
		if (selectedAnswerId >= 0) {
			// Only the previously selected option is reset, found by its index. The first child of
			// each option must be the ImageView whose check image toggles, and picking the same
			// option again ends in the same highlighted state.
			RelativeLayout childLayout = (RelativeLayout) askOptionRootLayout
					.getChildAt(selectedAnswerId);
			((ImageView) childLayout.getChildAt(0))
					.setImageResource(R.drawable.red_envelopes_check_normal);
		}
		// 更新选中答案ID
		selectedAnswerId = selectId;
		// 点击哪一个设置哪一个高亮
		RelativeLayout childLayout = (RelativeLayout) askOptionRootLayout
				.getChildAt(selectedAnswerId);
		((ImageView) childLayout.getChildAt(0))
				.setImageResource(R.drawable.red_envelopes_check_press);
		// 答案选项已选中，将答案按钮设置为“提交答案”按钮
		answerSubmitBtn
				.setImageResource(R.drawable.btn_red_envelopes_submit);
		// 答案提交选项可以提交答案了
		answerSubmitBtn.setClickable(true);
	}

	/**
	 * 使用系统浏览器打开链接
	 * 
	 * @param url
	 */
	public void startUrlByBrowser(String url) {
		// ACTION_VIEW lets the system pick a handler for the URI; startActivity throws
		// ActivityNotFoundException when none is installed.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * 提示dialog 左右都展示
	 * 
	 * @param content
	 * @param leftStr
	 * @param rightStr
	 */
	private void showNormalDialog(String content, String leftStr,
			String rightStr) {
		// The callback only dismisses on value 1, and dismisses and finishes the screen for any
		// other value. Callers choose the labels: wrong-answer and enter-another-number dialogs
		// pass only the left label, while results that end the flow pass only the right label.
		final DialogFragmentRedEnvelopes instance = DialogFragmentRedEnvelopes
				.getInstance(content, leftStr, rightStr);
		instance.setCallBack(new DialogFragmentRedEnvelopes.CallBack() {
			@Override
			public void getBtnValue(int value) {
				if (value == 1) {
					instance.dismissDialog();
				} else {
					instance.dismissDialog();
					// 关闭当前页面
					finish();
				}
			}
		});
		// 获取当前显示的Activity
		Activity activity = ScreenManager.getScreenManager().getShownActivity();
		// The dialog is attached to the activity that ScreenManager reports as shown, which need
		// not be this one; when none is shown, no dialog appears.
		if (activity != null) {
			instance.show(activity.getFragmentManager(),
					"dialog_fragment_red_envelopse");
		}
	}

	/**
	 * 直接跳登录 或 下次再说
	 */
	private void showLoinDialog() {
		// Value 1 opens LoginActivity with false while keeping this screen open; any other value
		// closes the screen.
		final DialogFragmentRedEnvelopes instance = DialogFragmentRedEnvelopes
				.getInstance(
						getString(R.string.red_envelopes_not_login),
						getString(R.string.red_envelopes_go_login),
						getString(R.string.red_envelopes_next_time));
		instance.setCallBack(new DialogFragmentRedEnvelopes.CallBack() {
			@Override
			public void getBtnValue(int value) {
				if (value == 1) {
					instance.dismissDialog();
					// 立即登录 跳到登录页面
					startActivity(LoginActivity
							.getIntent(RedEnvelopesActivity.this,
									false));
				} else {
					instance.dismissDialog();
					// 下次再说
					finish();
				}
			}
		});
		// 获取当前显示的Activity
		Activity activity = ScreenManager.getScreenManager().getShownActivity();
		if (activity != null) {
			instance.show(activity.getFragmentManager(),
					"dialog_fragment_red_envelopse");
		}
	}

	/**
	 * 弹出保存二维码对话框
	 */
	private void showSaveQRCodeDialog() {
		final DialogFragmentRedEnvelopes instance = DialogFragmentRedEnvelopes
				.getInstance(
						getString(R.string.red_envelopes_save_qr_code_content),
						getString(R.string.confirm),
						getString(R.string.cancel));
		instance.setCallBack(new DialogFragmentRedEnvelopes.CallBack() {
			@Override
			public void getBtnValue(int value) {
				if (value == 1) {
					instance.dismissDialog();
					// 保存二维码图片到本地
					InputStream is = App.CONTEXT.getResources()
							.openRawResource(R.raw.red_envelopes_qr_code);
					// Copies the raw QR image resource into the directory given by
					// ImageUtil.getCameraSDPath under a fixed file name; the returned boolean
					// picks the success or failure toast.
					boolean isSuccess = ImageUtil
							.savePicture(ImageUtil.getCameraSDPath(),
									"gcdyweixin_qr_code.png", is);
					if (isSuccess) {
						showToast(getString(R.string.red_envelopes_save_qr_code_success));
					} else {
						showToast(getString(R.string.red_envelopes_save_qr_code_fail));
					}
				} else {
					instance.dismissDialog();
				}
			}
		});
		// 获取当前显示的Activity
		Activity activity = ScreenManager.getScreenManager().getShownActivity();
		if (activity != null) {
			instance.show(activity.getFragmentManager(),
					"dialog_fragment_red_envelopse");
		}
	}

	/**
	 * 领取红包
	 */
	private void showReceiveRedEnvelopesDialog() {
		// Only value 1 is acted on. Removing the question views and showing the luck-draw panel
		// has no way back to the question.
		final DialogFragmentRedEnvelopes instance = DialogFragmentRedEnvelopes
				.getInstance(
						getString(R.string.red_envelopes_receive_start),
						getString(R.string.red_envelopes_receive_red_envelopes),
						null);
		instance.setCallBack(new DialogFragmentRedEnvelopes.CallBack() {
			@Override
			public void getBtnValue(int value) {
				if (value == 1) {
					instance.dismissDialog();
					// 打开领取红包页面
					askRootLayout.removeAllViews(); // 移除答题布局
					luckDrawRootLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// 获取当前显示的Activity
		Activity activity = ScreenManager.getScreenManager().getShownActivity();
		if (activity != null) {
			instance.show(activity.getFragmentManager(),
					"dialog_fragment_red_envelopse");
		}
	}

	/**
	 * Created on the first spin and reused afterwards, so its pivot and angle stay as set on that
	 * first call.
	 */
	FlipCardAnimation animation;

	private void startAnimation(final View view, int degree) {

		if (animation != null) {
			animation.setCanContentChange();
			view.startAnimation(animation);
		} else {
			// The pivot is half the view's current size, so the coin must already be laid out when
			// first clicked.
			int width = view.getWidth() / 2;
			int height = view.getHeight() / 2;
			// Each turn lasts 200 ms and repeats without end, so the spin stops only when
			// stopAnimation cancels it.
			animation = new FlipCardAnimation(0, degree, width, height);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(200);
			animation.setFillAfter(false);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animation.cancel();
				}

				// Each repeat calls setCanContentChange, the same call made before a reused
				// animation restarts.
				@Override
				public void onAnimationRepeat(Animation animation) {
					((FlipCardAnimation) animation).setCanContentChange();
				}
			});
			view.startAnimation(animation);
		}

	}

	/**
	 * Builds a new ShareActionSheet on every call and shares directly with the given type and
	 * link, using fixed title and content strings.
	 */
	public void share(int shareType, String url) {
		ShareActionSheet actionSheet = new ShareActionSheet(null, -1, -1, true);
		actionSheet.doDirectlyShare(this, shareType,
				this.getString(R.string.red_envelopes_share_content), url,
				this.getString(R.string.red_envelopes_share_title), null);
	}

	/**
	 * 根据抽奖返回状态码处理结果
	 * 
	 * @param status
	 */
	public void handleLuckDrawResult(String status) {
		// The spin stops before any status handling, including for statuses that show nothing.
		stopAnimation();
		if (!TextUtils.isEmpty(status)) {
			// An empty or null status skips all handling; a non-numeric one makes Integer.parseInt
			// throw NumberFormatException.
			int s = Integer.parseInt(status);
			switch (s) {
			// Statuses 1 and 2 are wins: the coin is hidden, the envelope shows the prize and the
			// redeem button becomes clickable. Statuses 4 and 5 show a dialog with only the right
			// label, and any other value changes nothing.
			case 1:
				goldImg.clearAnimation();
				goldImg.invalidate();
				goldImg.setVisibility(View.GONE);
				// 返回成功 抽奖10M 显示领取10M红包
				redEnvelopesImg
						.setImageResource(R.drawable.red_envelopes_luck_draw_red_envelopes_10m);
				// 抽奖10M 领取10M按钮
				luckDrawSubmitBtn.setClickable(true);
				// 处理领取红包按钮图片
				luckDrawSubmitBtn
						.setImageResource(R.drawable.btn_red_envelopes_luck_draw_submit);
				break;
			case 2:// 返回成功 抽奖30M 显示领取30M红包
				goldImg.clearAnimation();
				goldImg.invalidate();
				goldImg.setVisibility(View.GONE);
				redEnvelopesImg
						.setImageResource(R.drawable.red_envelopes_luck_draw_red_envelopes_30m);
				// 抽奖30M 领取30M按钮
				luckDrawSubmitBtn.setClickable(true);
				// 处理领取红包按钮图片
				luckDrawSubmitBtn
						.setImageResource(R.drawable.btn_red_envelopes_luck_draw_submit);
				break;
			case 4:// 返回失败 您已参与过此次活动
				showNormalDialog(
						getString(R.string.red_envelopes_user_has_been_awarding),
						null,
						getString(R.string.red_envelopes_return_xuanwen_home_page));
				break;
			case 5:// 返回失败 今天已经抽过
				showNormalDialog(
						getString(R.string.red_envelopes_come_back_tomorrow),
						null,
						getString(R.string.red_envelopes_return_xuanwen_home_page));
				break;
			default:
				
				break;
			}
		}
	}

	/**
	 * 根据充值流量返回状态码处理结果
	 * 
	 * @param status
	 */
	public void handleChargeFlowResult(String status) {

		// Status 1 shows a dialog with only the right label. Statuses 2 and 3 offer only the left
		// label, which asks for another number. Other codes show nothing.
		if (!TextUtils.isEmpty(status)) {
			int s = Integer.parseInt(status);
			switch (s) {
			case 1:// 成功
				showNormalDialog(
						getString(R.string.red_envelopes_charge_success),
						null,
						getString(R.string.red_envelopes_return_xuanwen_home_page));
				break;
			case 2:// 不是移动号码
				showNormalDialog(
						getString(R.string.red_envelopes_is_not_move_phone),
						getString(R.string.red_envelopes_input_phone_again),
						null);
				break;
			case 3:// 号码已参与
				showNormalDialog(
						getString(R.string.red_envelopes_phone_already_involved),
						getString(R.string.red_envelopes_input_phone_again),
						null);
				break;
			}
		}
	}

	/**
	 * 微信分享返回结果
	 * 
	 * @param status
	 */
	public void handleShareResult(String status) {
		if (!TextUtils.isEmpty(status)) {
			int s = Integer.parseInt(status);
			switch (s) {
			// Status 1 means the server accepted the number; the app then opens a direct share of
			// type 2, the same as shareView1.
			case 1:// 成功
				share(2,
						"http://api.share.example/show/downnew");
				break;
			case 2:// 不是移动号码
				showNormalDialog(
						getString(R.string.red_envelopes_share_is_not_move_phone),
						getString(R.string.red_envelopes_input_phone_again),
						null);
				break;
			case 3:// 号码已参与
				showNormalDialog(
						getString(R.string.red_envelopes_share_phone_already_involved),
						getString(R.string.red_envelopes_input_phone_again),
						null);
				break;
			}
		}
	}

	/**
	 * Before the first spin the field is null and nothing happens; afterwards the shared animation
	 * is cancelled.
	 */
	public void stopAnimation() {
		if (animation != null) {
			animation.cancel();
		}
	}

	/**
	 * Sends an empty BaseRequest. The spin is stopped on cancel, on failure, on bad data, on an
	 * unsuccessful response, after a handled result and in onFinish, so every ending path halts
	 * the coin.
	 */
	public void startLuckDraw() {
		BaseRequest request = new BaseRequest();
		APIClient.luckDraw(request, new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				// A new draw cancels any draw still in flight before this handler takes its place.
				if (luckDrawHandler != null) {
					luckDrawHandler.cancle();
				}
				luckDrawHandler = this;
			}

			@Override
			protected void onCanceled() {
				stopAnimation();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				stopAnimation();
				showToast(content);
			}

			@Override
			public void onFinish() {
				stopAnimation();
				luckDrawHandler = null;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LuckDrawResponse response;
				try {
					// Response checking and Gson parsing share one try block, so an exception from
					// either is reported as a data-format error and the result is not processed.
					ResponseUtil.checkResponse(content);
					response = new Gson().fromJson(content,
							LuckDrawResponse.class);
				} catch (Exception e) {
					showToast(R.string.data_format_error);
					stopAnimation();
					LogUtil.w(TAG, e);
					return;
				}
				// getData is read without a null check, so a successful response must carry data.
				if (response.isSuccess()) {
					handleLuckDrawResult(response.getData().getStatus()); // 抽奖获取状态码后，处理结果
				} else {
					stopAnimation();
					showToast(response.getMsg());
				}
			}

		});
	}

	/**
	 * Shows the loading view before the call, and every callback path hides it. The reply is
	 * parsed with the same LuckDrawResponse type as the draw.
	 */
	public void startChargeFlow(String phoneNumber) {
		showLoadingView();
		ChangeFlowRequest request = new ChangeFlowRequest();
		request.setPhone(phoneNumber);
		APIClient.exchangeFlow(request, new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				if (mChargeFlowHandler != null) {
					mChargeFlowHandler.cancle();
				}
				mChargeFlowHandler = this;
			}

			@Override
			protected void onCanceled() {
				hideLoadingView();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				hideLoadingView();
				showToast(content);
			}

			@Override
			public void onFinish() {
				hideLoadingView();
				mChargeFlowHandler = null;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LuckDrawResponse response;
				try {
					ResponseUtil.checkResponse(content);
					response = new Gson().fromJson(content,
							LuckDrawResponse.class);
				} catch (Exception e) {
					hideLoadingView();
					showToast(R.string.data_format_error);
					LogUtil.w(TAG, e);
					return;
				}
				hideLoadingView();
				if (response.isSuccess()) {
					handleChargeFlowResult(response.getData().getStatus()); // 充值获取状态码后，处理结果
				} else {
					showToast(response.getMsg());
				}
			}

		});
	}

	/**
	 * Follows the same flow as startChargeFlow but calls shareGetBill; its status codes go to
	 * handleShareResult.
	 */
	public void startShare(String phoneNumber) {
		showLoadingView();
		ChangeFlowRequest request = new ChangeFlowRequest();
		request.setPhone(phoneNumber);
		APIClient.shareGetBill(request, new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				if (mShareHandler != null) {
					mShareHandler.cancle();
				}
				mShareHandler = this;
			}

			@Override
			protected void onCanceled() {
				hideLoadingView();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				hideLoadingView();
				showToast(content);
			}

			@Override
			public void onFinish() {
				hideLoadingView();
				mShareHandler = null;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LuckDrawResponse response;
				try {
					ResponseUtil.checkResponse(content);
					response = new Gson().fromJson(content,
							LuckDrawResponse.class);
				} catch (Exception e) {
					hideLoadingView();
					showToast(R.string.data_format_error);
					LogUtil.w(TAG, e);
					return;
				}
				hideLoadingView();
				if (response.isSuccess()) {
					handleShareResult(response.getData().getStatus()); // 分享获取状态码后，处理结果
				} else {
					showToast(response.getMsg());
				}
			}

		});
	}

	private void setViewStatus(boolean isToStartLoad, boolean isLoadSuccess) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * All three request kinds are cancelled and their fields cleared before super.onDestroy, so no
	 * request is still tracked once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (luckDrawHandler != null) {
			luckDrawHandler.cancle();
			luckDrawHandler = null;
		}
		if (mChargeFlowHandler != null) {
			mChargeFlowHandler.cancle();
			mChargeFlowHandler = null;
		}
		if (mShareHandler != null) {
			mShareHandler.cancle();
			mShareHandler = null;
		}
		super.onDestroy();
	}
}
