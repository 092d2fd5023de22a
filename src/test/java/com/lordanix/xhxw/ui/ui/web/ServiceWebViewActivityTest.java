/*
 * Checks the service web view screen: its share button, the share sheet and text, the no-network
 * case, and how back moves through history. open builds the activity from the screen's URL intent
 * and stores the controller for destroy. The web view cannot load pages under Robolectric, so page
 * starts, titles and history are fed in through its shadow and its client objects.
 */
package com.lordanix.xhxw.ui.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lordanix.xhxw.ui.App;
import com.lordanix.xhxw.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ServiceWebViewActivityTest {

	/**
	 * An artist page URL. The share button should only show on pages like this one.
	 */
	private static final String ARTIST = "http://news.example/artist/zhang.html";

	/**
	 * Set by open and torn down in destroy, so every test has to call open or destroy will throw.
	 */
	private ActivityController<ServiceWebViewActivity> controller;

	@After
	public void destroy() {
		controller.pause().stop().destroy();
	}

	private ServiceWebViewActivity open(String url) {
		controller = Robolectric.buildActivity(ServiceWebViewActivity.class,
				ServiceWebViewActivity.getIntentByURL(App.CONTEXT, url)).setup();
		return controller.get();
	}

	private static void pageStarts(WebView webView, String url) {
		// Calls the screen's WebViewClient directly, since the shadow web view never starts a page
		// by itself.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
	}

	@Test
	public void theShareButtonShowsOnArtistPagesOnlyAndSharesThePage() {
		ServiceWebViewActivity page = open(ARTIST);
		WebView webView = page.findViewById(R.id.service_webview);
		View share = page.findViewById(R.id.web_activity_share);
		ShadowWebView web = shadowOf(webView);
		assertEquals(ARTIST, web.getLastLoadedUrl());
		// The button stays hidden until a page has started and its title has arrived.
		assertEquals(View.GONE, share.getVisibility());
		pageStarts(webView, ARTIST);
		web.getWebChromeClient().onReceivedTitle(webView, "张三");
		assertEquals(View.VISIBLE, share.getVisibility());

		share.performClick();
		PopupWindow sheet = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		((ViewGroup) sheet.getContentView()).getChildAt(1).performClick();
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the page title, a fixed description line and the page URL, joined by
		// newlines.
		assertEquals("张三\n21世纪中国当代艺术家\n" + ARTIST, send.getStringExtra(Intent.EXTRA_TEXT));

		// The artist index page and a service page both hide the button again.
		pageStarts(webView, "http://news.example/artist/index.html");
		assertEquals(View.GONE, share.getVisibility());
		pageStarts(webView, "http://news.example/service/bus.html");
		assertEquals(View.GONE, share.getVisibility());
	}

	@Test
	public void withoutNetworkTheShareButtonSaysSo() {
		ServiceWebViewActivity page = open(ARTIST);
		ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping share shows the network_invalid toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page.findViewById(R.id.web_activity_share).performClick();
		assertEquals(page.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backGoesBackThroughThePagesThenCloses() {
		ServiceWebViewActivity page = open("http://news.example/service/index.html");
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.service_webview));
		// Two history entries, so the first back has a page to return to.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.pushEntryToHistory(ARTIST);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back calls goBack once and keeps the screen open. With one entry left, the
		// second back closes the screen.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
