/*
 * Shows the comments for one item in a WebView, with a header home button, a bottom menu and a
 * text line that reports loading progress. onCreate sets the layout and calls init. init wires the
 * adapters and WebView clients, then loads the comments page only when NetUtil reports a network.
 * While a page loads, the WebView is hidden and the progress text is shown. The back key walks the
 * WebView's history before leaving the activity.
 */
package com.lordanix.xhxw.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.util.NetUtil;

/*******************************************************************************
 * 评论列表
 **/
public class CommentListActivity extends BaseActivity {
	/** 上下文 */
	final Activity context = this;
	/** 底部菜单 */
	private GridView bottomGridView;
	/** 头部定制按钮 */
	private Button customButton;
	/** 头部home按钮 */
	private Button homeButton;
	/** 浏览器 */
	private WebView webView;
	/** 进度文本 */
	private TextView progressText;

	/**
	 * 初始化
	 **/
	@Override
	public void init() {
		// 头部
		View head = this.findViewById(R.id.weibo_head);
		customButton = (Button) head.findViewById(R.id.head2_bt_right);
		homeButton = (Button) head.findViewById(R.id.head2_bt_left);
		HeadAdapter headAdapter = new HeadAdapter(this, head, "");
		headAdapter.initHome(homeButton, 0);
		// 进度文本
		progressText = (TextView) this.findViewById(R.id.weibo_progress);

		View bottom = this.findViewById(R.id.weibo_bottom);
		bottomGridView = (GridView) bottom.findViewById(R.id.bottom_grid);
		// 判断是否有重新设定位置
		int position = this.getIntent().getIntExtra("position", -1);
		// 底部菜单
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				position, bottom);
		// BottomAdapter receives the position extra, which is -1 when the starting intent carried
		// none.
		bottomAdapter.init();
		// 内容
		webView = (WebView) this.findViewById(R.id.weibo_webview);
		// 处理连接及显示
		webView.setWebViewClient(new WebViewClient() {
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				progressText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);
				webView.requestFocus();
				webView.requestFocusFromTouch();
				// Images were blocked before loading started so the text renders first; unblocking
				// them here lets them load once the page is done.
				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.setVisibility(View.GONE);
				progressText.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			// Loading the link in this same view and returning true keeps navigation inside the
			// WebView, which gives the back key a history to walk.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 连接加载百分比
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100, and this text is visible only between onPageStarted
				// and onPageFinished.
				progressText.setText("加载中..." + progress + "%");
				super.onProgressChanged(view, progress);
			}
		});
		// 设置
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		// 判断网络
		if (!NetUtil.checkNet(this)) {
			// With no network the page is never requested, so this message stays on screen.
			progressText.setText("网络异常，请检查网络配置.");
			MainService.alertNetError(this);
		} else {
			// 加载链接
			String type = this.getIntent().getStringExtra("type");
			// A missing pid becomes 0, and a missing type string is concatenated as the text null.
			Long pid = this.getIntent().getLongExtra("pid", 0);
			webView.loadUrl("http://app.example"
					+ "/webapp/androidClient.jhtml?method=getComments&type="
					+ type + "&pid=" + pid);
		}
	}

	/**
	 * 刷新
	 * 
	 * @param param
	 **/
	public void refresh(Object... param) {
	}

	/** 生命周期_创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo);
		init();
	}

	/** 生命周期_开始 */
	@Override
	protected void onStart() {
		super.onStart();
		// The delay lets a layout pass give the strip its width first; smoothScrollTo clamps 1000
		// to the scroll range, so a shorter strip stops at its right edge.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				HorizontalScrollView hv = (HorizontalScrollView) context
						.findViewById(R.id.horizontalScrollView);
				hv.smoothScrollTo(1000, 0);
			}
		}, 100);
	}

	/** 按键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Returning true consumes the key, so the activity stays open while there is page
			// history.
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
