package com.lordanix.xhxw.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.util.NetUtil;

import java.net.URLDecoder;

/**
 * 炫闻微博Activity
 */
public class TopicActivity extends BaseActivity {
	private Button homeButton;// 首页
	private WebView webView;
	final Activity context = this;
	private GridView bottomGridView;
	private TextView progressText;// 显示加载进度
	private Button customButton;
	private Button refreshButton;// 刷新

	@Override
	public void init() {

		View headLayout = findViewById(R.id.weibo_head);
		customButton = (Button) headLayout
				.findViewById(R.id.head2_bt_right);

		homeButton = (Button) headLayout.findViewById(R.id.head2_bt_left);
		HeadAdapter head = new HeadAdapter(this, headLayout, "");
		head.initHome(homeButton, 0);

		refreshButton = (Button) headLayout
				.findViewById(R.id.head2_bt_right);

		refreshButton.setVisibility(View.VISIBLE);

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		progressText = (TextView) this.findViewById(R.id.weibo_progress);

		// 底部gridview
		View bottom = findViewById(R.id.weibo_bottom);
		// The topic item may be missing from the bottom layout; when present, tapping it reloads
		// the page.
		TextView topic = (TextView) bottom.findViewById(R.id.bottom_topic);
		if (topic != null) {
			topic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
		}

		bottomGridView = (android.widget.GridView) bottom
				.findViewById(R.id.bottom_grid);
		int clickItemIndex = getIntent().getIntExtra("position", -1);
		BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView,
				clickItemIndex, bottom);
		bottomAdapter.init();

		webView = (WebView) this.findViewById(R.id.weibo_webview);
		WebViewClient wvc = new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Images are blocked in the settings below so text loads first; here they are
				// unblocked, and the page is shown and given focus.
				progressText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);
				webView.requestFocus();
				webView.requestFocusFromTouch();
				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Hides the page while loading so only the percentage text from the chrome client
				// is visible.
				webView.setVisibility(View.GONE);
				progressText.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webView.loadUrl(ERROR_PAGE);
			}

			// Always returns true, so the WebView never follows a link by itself; ordinary links
			// are loaded through loadUrl. Any exception, such as a short payload, a non-numeric id
			// or no matching activity, is swallowed and the page stays as it is.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				try {
					if (url.startsWith("news://")) {

						String param = url.substring(7);
						String[] array = resolveParam(param);
						Intent intent = new Intent(TopicActivity.this,
								EntityItemDetailActivity.class);
						intent.putExtra("entityId", Long.valueOf(array[0]));
						intent.putExtra("categoryId", Long.valueOf(array[4]));
						intent.putExtra("entityTitle",
								URLDecoder.decode(array[1], "UTF-8"));
						startActivityForResult(intent, 0);
					} else if (url.startsWith("photo://")) {

						String param = url.substring(8);
						String[] array = resolveParam(param);

						Intent intent = new Intent(TopicActivity.this,
								ImagePlayerActivity.class);
						Image image = new Image();
						image.setImageId(Long.valueOf(array[0]));
						image.setImageTitle(URLDecoder.decode(array[1],
								"UTF-8"));

						intent.putExtra("imageId", Long.parseLong(array[0]));
						intent.putExtra("image", image);

						startActivityForResult(intent, 0);
					}
					// 视频链接
					else if (url.startsWith("video://")) {
						String param = url.substring(8);
						String[] array = resolveParam(param);
						// A relative video path is made absolute on the news site host before
						// being handed to any video player.
						String vurl = array[0];
						vurl = array[0].startsWith("http://", 0) ? vurl
								: "http://m.news.cn" + vurl;
						Uri uri = Uri.parse(vurl);

						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setType("video/*");
						// setDataAndType is what takes effect, since setType alone clears the
						// intent's data.
						it.setDataAndType(uri, "video/*");
						startActivity(it);

					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
				}
				return true;
			}
		};

		webView.setWebViewClient(wvc);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int val) {
				progressText.setText("加载中..." + val + "%");
				super.onProgressChanged(view, val);
			}

		});
		// Settings are applied before the first loadUrl below; network images stay blocked until
		// onPageFinished.
		webView.clearCache(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		// With no network the page is never loaded and the progress text shows the error instead.
		if (!NetUtil.checkNet(this)) {
			progressText.setText("网络异常，请检查网络配置.");
			MainService.alertNetError(this);
		} else {

			String url = getIntent().getStringExtra("url");
			if (url == null || "".equals(url)) {
				// With no url extra, the default page uses the id of the "category_25" entry in
				// Constants.categoryMap.
				url = "http://m.news.cn//topic-0-1-0-"
						+ Constants.categoryMap.get("category_25")
								.getCategoryId() + ".html";
			} else {
				// Every "-1" segment is replaced. For example, "topic-1-1-5.html" becomes
				// "topic-0-0-5.html".
				url = url.replaceAll("-1(?![0-9])", "-0");
			}

			webView.loadUrl(url);
		}

	}

	/**
	 * Splits on '_' and blanks each field equal to "topic" while keeping positions, so "5_topic_7"
	 * gives ["5", "", "7"]. A string with no '_' yields a one-element array.
	 */
	public String[] resolveParam(String param) {

		String[] parmArray = param.split("_");
		if (parmArray != null) {
			for (int i = 0; i < parmArray.length; i++) {
				if ("topic".equals(parmArray[i])) {
					parmArray[i] = "";
				}
			}
		}
		return parmArray;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void refresh(Object... obj) {

	}

	/**
	 * Back is consumed only when goBack(webView) returns true; otherwise the default back handling
	 * runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && goBack(webView)) {

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

}
