/*
 * Robolectric test for the vote tab's WebView screen: the survey list it loads, a vote link kept
 * in the same WebView, the reload button, and the back key stepping through the page history.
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
public class VoteListActivityTest {

	private static final String SURVEYS = "http://m.news.cn/webapp/androidClient.jhtml?method=listSurveys";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void voteTabShowsTheSurveysAndBackWalksThePageHistory() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_voting);
		VoteListActivity vote = Robolectric.buildActivity(VoteListActivity.class, tab).setup().get();
		WebView webView = vote.findViewById(R.id.vote_webview);
		assertEquals(SURVEYS, shadowOf(webView).getLastLoadedUrl());

		String voted = SURVEYS + "&surveyId=0&optionId=1";
		// True with the URL then loaded means the client loads vote links itself instead of
		// leaving them to the engine.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, voted));
		assertEquals(voted, shadowOf(webView).getLastLoadedUrl());
		// The right header button reloads the current page once.
		vote.findViewById(R.id.head2_bt_right).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// The engine records each page it shows; the shadow WebView is told so.
		shadowOf(webView).pushEntryToHistory(SURVEYS);
		shadowOf(webView).pushEntryToHistory(voted);
		// With two history entries the back key is consumed: goBack is called once, after which
		// the shadow has a single entry and canGoBack is false.
		assertTrue(vote.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(webView.canGoBack());
	}
}
