/*
 * Hosts a full-screen WebView that loads the URL passed in the launching Intent and offers sharing
 * for artist pages. As each page starts loading, the WebViewClient passes its URL to
 * setShareByURL, which uses isArt to decide whether to show the share icon and remember that URL.
 * The WebChromeClient keeps shareTitle in step with the current page title. Tapping the icon then
 * builds a share sheet from these two fields, and the back key or button steps back through the
 * WebView history before closing the activity.
 */
package com.lordanix.xhxw.ui.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.ui.base.view.ShareActionSheet;
import com.lordanix.xhxw.ui.util.NetUtils;
import com.lordanix.xhxw.ui.util.ShareUtil;

/**
 * 服务页面
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class ServiceWebViewActivity extends BaseActivity {
    private static final String URL = "url";
    private static final String TITLE = "title";
    private WebView contentWebView = null;
    private ImageView mShare;
    private String shareUrl = "";
    private String shareTitle = "";
    private final String shareContent = "21世纪中国当代艺术家";

    // Only the URL extra is set here, so getMyTitle returns null for intents built by this method.
    public static Intent getIntentByURL(Context context, String url) {
        Intent intent = new Intent(context, ServiceWebViewActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.service_layout);
        contentWebView = (WebView) findViewById(R.id.service_webview);
        
        WebSettings webSettings = contentWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // One private app directory backs both the WebView database and the geolocation database.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);

        contentWebView.setWebViewClient(new MyWebViewClient());

        webSettings.setDomStorageEnabled(true);
        // Overriding onReceivedTitle keeps shareTitle equal to the latest page title, which
        // shareArt later uses as the share heading.
        contentWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				shareTitle = title;
				super.onReceivedTitle(view, title);
			}
		});
        
        mShare = (ImageView) findViewById(R.id.web_activity_share);
        // Hidden until onPageStarted reports a URL that isArt accepts.
        mShare.setVisibility(View.GONE);
        mShare.setOnClickListener(mOnClick);

        // The intent must carry a URL extra, because nothing else supplies the page to load.
        contentWebView.loadUrl(getUrl());
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mOnClick);
    }

    private String getUrl() {
        String url = getIntent().getStringExtra(URL);
        return url;
    }

    private String getMyTitle() {
        String title = getIntent().getStringExtra(TITLE);
        return title;
    }

    View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.btn_back:
                ServiceWebViewActivity.this.finish();
                break;
            case R.id.web_activity_share:
                shareArt();
                break;

            default:
                break;
            }
        }
    };

    // With no network it shows a toast and builds no sheet; otherwise the sheet is filled with the
    // current shareTitle, the fixed shareContent and shareUrl, and anchored below the share icon.
    private void shareArt() {
        if (NetUtils.getNetworkState() == NetUtils.Status.NONE) {
            showToast(R.string.network_invalid);
        }else{  
            ShareUtil.isBottom = false;
            ShareActionSheet window = ShareUtil.sendTextIntent(ServiceWebViewActivity.this, null, getString(R.string.share_news),
                    getString(R.string.share_news), shareTitle, shareContent, shareUrl, false, true, false, null,true);
            window.showAsDropDown(mShare);
        }
    }

    // Called for every page start, so the icon's visibility always reflects the page being loaded;
    // shareUrl keeps its last artist URL when a non-artist page hides the icon.
    public void setShareByURL(String url) {
        if (isArt(url)) {
            shareUrl = url;
            mShare.setVisibility(View.VISIBLE);
        }else{
            mShare.setVisibility(View.GONE);
        }
    }

    public boolean isArt(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] urls = url.split("http://news.example/artist/");
            if (urls.length == 2) {
                String childs = urls[1];
                if (!TextUtils.isEmpty(childs) && childs.contains(".html")
                        && !childs.equals("index.html")) {
                    return true;
                }
            }
        }
        return false;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);

            // Runs before the page renders, so the share icon switches as soon as navigation
            // begins.
            setShareByURL(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = false;
        // The back key is always routed to goBack, and consumed stays false on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    // Steps back through the WebView history while it has entries and finishes the activity only
    // when it has none.
    void goBack() {
        if (contentWebView.canGoBack()) {
            contentWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that its resources are released while
        // the activity is still being torn down.
        if (contentWebView != null) {
            contentWebView.destroy();
        }
        super.onDestroy();
    };

    // 获取活动页名称
    @Override
    protected String getScreenName() {
        return ServiceWebViewActivity.class.getName();
    }
}
