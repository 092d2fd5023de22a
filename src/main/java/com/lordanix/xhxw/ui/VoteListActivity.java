/*
 * Shows a survey list page from a fixed site address inside a WebView, with the shared header and
 * bottom bar. onCreate does all the setup, so init and refresh stay empty. The WebViewClient swaps
 * the WebView for a progress text while each page loads, keeps clicked links inside the WebView,
 * and loads ERROR_PAGE when a load fails. Without a connection nothing is loaded and the text
 * shows a network message. The back key walks the WebView history through goBack before leaving
 * the activity.
 */
package com.lordanix.xhxw.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.VoteExpandableListAdapter;
import com.lordanix.xhxw.util.NetUtil;

public class VoteListActivity extends BaseActivity {

	/**
	 * ******************************头部************************************
	 */
	private Button homeButton;
	private Button refreshButton;
	private Button customButton;
	/**
	 * * ******************************导航栏************************************
	 */
	private GridView bottomGridView;
	private VoteExpandableListAdapter adapter;
	private ExpandableListView expandableList;

	private WebView webView;

	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vote_list);
		View headView = this.findViewById(R.id.vote_head);
		customButton = (Button) headView.findViewById(R.id.head2_bt_right);
		// * *****************头部设置处理****************
		homeButton = (Button) headView.findViewById(R.id.head2_bt_left);

		HeadAdapter headAdapter = new HeadAdapter(this, headView, "");
		headAdapter.initHome(homeButton, 0);
		refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
		refreshButton.setVisibility(View.VISIBLE);
		// Reloads the page currently shown in the WebView, which triggers the progress display
		// again through onPageStarted.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				webView.reload();

			}

		});

		progressText = (TextView) findViewById(R.id.weibo_progress);
		webView = (WebView) findViewById(R.id.vote_webview);
		webView.setWebViewClient(new WebViewClient() {
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			// Swaps back from the progress text and gives the WebView focus, so page inputs can
			// receive touch and keyboard input after each load.
			public void onPageFinished(WebView view, String url) {
				progressText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);

				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);
				webView.requestFocus();
				webView.requestFocusFromTouch();

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each new load hides the page and shows the progress text, and onPageFinished
				// reverses the swap.
				webView.setVisibility(View.GONE);
				progressText.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Replaces the failed page with ERROR_PAGE.
				webView.loadUrl(ERROR_PAGE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击其他地址保持在当前应用
				view.loadUrl(url);
				// The URL was already loaded into this view, so returning true stops the WebView
				// from handling it a second time.
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is shown as a percentage from 0 to 100 while the page is hidden.
				progressText.setText("加载中..." + newProgress + "%");
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.requestFocusFromTouch();

		// 启用支持javascript
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLightTouchEnabled(true);

		// *****************底部底航栏处理***************
		View bottomView = findViewById(R.id.vote_bottom);
		bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
		// When there is no "position" extra, -1 is handed to BottomAdapter.
		int position = this.getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				position, bottomView);
		bottomAdapter.init();

		// The survey page loads only when NetUtil reports a connection. Otherwise the progress
		// text stays on the network error message.
		if (!NetUtil.checkNet(this)) {
			progressText.setText("网络异常，请检查网络配置.");
			MainService.alertNetError(this);
		} else {
			webView.loadUrl("http://m.news.cn/webapp/androidClient.jhtml?method=listSurveys");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first. The activity handles back only when there is no
		// earlier page.
		// From the local error page, back also skips the URL that failed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && goBack(webView)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Kept empty because onCreate does all the view setup for this screen.
	 */
	@Override
	public void init() {

	}

	/**
	 * Kept empty because this screen starts no tasks whose results come back here.
	 */
	@Override
	public void refresh(Object... param) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				HorizontalScrollView sv = (HorizontalScrollView) VoteListActivity.this
						.findViewById(R.id.horizontalScrollView);

				// Scrolls the bottom bar toward its right end 100 ms after start, limited by
				// HorizontalScrollView to the content width.
				sv.smoothScrollTo(1000, 0);
			}
		}, 100);

	}
}
