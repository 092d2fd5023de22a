package com.lordanix.xhxw.logic;

import android.app.Activity;
import android.webkit.WebView;

import com.lordanix.xhxw.Constants;

/**
 * Base of the screens that start tasks: a task hands its result to refresh(Object...). Once
 * MainService.exitApp has set Constants.isExit, every screen that comes back to the front closes,
 * so the whole program leaves.
 */
public abstract class BaseActivity extends Activity implements ActivityHandle {

	/** The local page that a WebView screen shows when a page fails to load. */
	protected static final String ERROR_PAGE = "file:///android_asset/404.html";

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isExit) {
			finish();
		}
	}

	/**
	 * Back in a WebView screen: one page back through its history, or from the error page two,
	 * stepping over the URL that failed just before it. False when there is no such page, so the
	 * activity handles back itself.
	 */
	protected boolean goBack(WebView webView) {
		if (ERROR_PAGE.equals(webView.getUrl())) {
			if (!webView.canGoBackOrForward(-2)) {
				return false;
			}
			webView.goBackOrForward(-2);
			return true;
		}
		if (!webView.canGoBack()) {
			return false;
		}
		webView.goBack();
		return true;
	}
}
