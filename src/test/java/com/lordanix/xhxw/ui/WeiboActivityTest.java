/*
 * Robolectric tests for two bottom-bar tabs: the microblog tab's WebView screen, covering its
 * first URL, links kept in the same WebView, the reload button and back through the page history,
 * and the portal tab, which opens an outside browser.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboActivityTest {

	private static final String MICROBLOG = "http://mt.home.news.cn/mblog/wap/index.action";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void microblogTabShowsTheMicroblogAndBackWalksThePageHistory() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_microblogging);
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, tab).setup().get();
		WebView webView = weibo.findViewById(R.id.weibo_webview);
		assertEquals(MICROBLOG, shadowOf(webView).getLastLoadedUrl());

		String next = MICROBLOG + "?page=2";
		// True with the URL then loaded means the client loads the next page itself instead of
		// leaving it to the engine.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
		assertEquals(next, shadowOf(webView).getLastLoadedUrl());
		// The right header button reloads the current page once.
		weibo.findViewById(R.id.head2_bt_right).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// The engine records each page it shows; the shadow WebView is told so.
		shadowOf(webView).pushEntryToHistory(MICROBLOG);
		shadowOf(webView).pushEntryToHistory(next);
		// With two history entries the back key is consumed: goBack is called once, after which
		// the shadow has a single entry and canGoBack is false.
		assertTrue(weibo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(webView.canGoBack());
	}

	@Test
	public void portalTabOpensThePortalInTheBrowser() throws Exception {
		// The portal tab starts the browser package with a view intent, not a screen of this app.
		Intent browser = BottomBar.tab(R.id.bottom_wap);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.portal.example", browser.getDataString());
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
	}
}
