/*
 * Robolectric tests for the topic screen, a WebView page reached from the news tab, the home
 * carousel or any intent with a url extra. The first test checks the URL the screen loads after
 * rewriting the one it was given. The second reads the topic page from the stub server, picks its
 * news, photo and video links with link(), and hands them to the WebView client to see which
 * screen or player each one starts; it then checks a plain link and a load error.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordanix.xhxw.entity.Image;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	/**
	 * Loaded unchanged by the news tab, and fetched directly by the second test to find its links.
	 */
	private static final String TOPIC_PAGE = "http://m.news.cn//topic-0-1-0-890896.html";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static TopicActivity start(Intent intent) {
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}

	private static WebView webView(TopicActivity topic) {
		return topic.findViewById(R.id.weibo_webview);
	}

	@Test
	public void newsTabAndTopicItemLoadTheTopicPage() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_news);
		assertEquals(TopicActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(TOPIC_PAGE, shadowOf(webView(start(tab))).getLastLoadedUrl());

		// The home carousel's topic item (id 102) passes its page; every "-1" becomes "-0".
		ActivityController<HomeActivity> home = BottomBar.home();
		final FocusImageGallery gallery = home.get().findViewById(R.id.home_top_gallery);
		// BottomBar.click runs the click on the home controller and returns the intent it started;
		// position 4 with id 102 is the carousel's topic item.
		Intent item = BottomBar.click(home, () -> gallery.performItemClick(null, 4, 102));
		assertEquals("http://m.news.cn/topic-0-0-0-890896.html", shadowOf(webView(start(item))).getLastLoadedUrl());
		// A page id that begins with 1 stays as it is.
		Intent page = new Intent().putExtra("url", "http://m.news.cn/topic-0-1-0-1297.html");
		// Only the "-1" segment changes, and the page id 1297 is left alone.
		assertEquals("http://m.news.cn/topic-0-0-0-1297.html", shadowOf(webView(start(page))).getLastLoadedUrl());
	}

	@Test
	public void topicPageLinksOpenTheReaderTheAlbumAndThePlayer() throws Exception {
		TopicActivity topic = start(new Intent());
		WebView webView = webView(topic);
		// The client is called directly, as the WebView engine would on a link tap.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String page;
		// Fetched from the stub server so the links are those of the page the screen shows.
		try (InputStream in = new URL(TOPIC_PAGE).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}

		// Group 2 is the entity id, group 3 the category id and group 4 the link text, which the
		// reader gets as its title.
		Matcher news = link(page, "news://(\\d+)_[^\"]*_(\\d+)");
		// True means the client handled the link itself and started the reader.
		assertTrue(client.shouldOverrideUrlLoading(webView, news.group(1)));
		Intent reader = shadowOf(topic).getNextStartedActivity();
		assertEquals(EntityItemDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(Long.parseLong(news.group(2)), reader.getLongExtra("entityId", 0));
		assertEquals(Long.parseLong(news.group(3)), reader.getLongExtra("categoryId", 0));
		assertEquals(news.group(4), reader.getStringExtra("entityTitle"));

		// Group 2 is the album id and group 3 the link text, which becomes the Image title.
		Matcher photo = link(page, "photo://(\\d+)_[^\"]*");
		client.shouldOverrideUrlLoading(webView, photo.group(1));
		Intent viewer = shadowOf(topic).getNextStartedActivity();
		assertEquals(ImagePlayerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Long.parseLong(photo.group(2)), viewer.getLongExtra("imageId", 0));
		assertEquals(photo.group(3), ((Image) viewer.getSerializableExtra("image")).getImageTitle());

		// Group 2 is the path, which the player receives after the site's host.
		Matcher video = link(page, "video://(/[^\"]+)");
		client.shouldOverrideUrlLoading(webView, video.group(1));
		Intent player = shadowOf(topic).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/*", player.getType());
		assertEquals("http://m.news.cn" + video.group(2), player.getDataString());

		// An ordinary http link starts no activity and is loaded in the same WebView.
		client.shouldOverrideUrlLoading(webView, "http://m.news.cn/n-1-1-1101.html");
		assertNull(shadowOf(topic).getNextStartedActivity());
		assertEquals("http://m.news.cn/n-1-1-1101.html", shadowOf(webView).getLastLoadedUrl());

		// A host lookup error swaps in the bundled 404 page, and that asset must exist and have
		// content.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", TOPIC_PAGE);
		assertEquals("file:///android_asset/404.html", shadowOf(webView).getLastLoadedUrl());
		assertFalse(new String(topic.getAssets().open("404.html").readAllBytes(), StandardCharsets.UTF_8).isEmpty());
	}

	/** The page's first link matching the form: group 1 the whole href, then the form's groups, then the text. */
	private static Matcher link(String page, String form) {
		// The href must be closed by a quote and the text by </a>; find() takes the first match,
		// so the order of links on the page decides which one is used.
		Matcher matcher = Pattern.compile("<a href=\"(" + form + ")\">([^<]*)</a>").matcher(page);
		assertTrue("no link " + form, matcher.find());
		return matcher;
	}
}
