/*
 * Tests the article reader against the stub server. read opens an article of category 1297 as a
 * list row does and waits until entityItem is set, and follow opens whatever activity a button's
 * click started. The body is read from the WebView's last loadDataWithBaseURL call. Toasts that
 * answer server calls are awaited by prefix. The tests cover the cache file and refresh,
 * neighbours up to both ends, votes, comments and the comment list's URL.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.util.HttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Each test uses its own articles of category 环球 (312 down to 301): the server's counters and
 * comments live on between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityItemDetailActivityTest {

	/**
	 * Category id used both in the intents and in the cache file names.
	 */
	private static final long CID = 1297;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static EntityItemDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(EntityItemDetailActivity.class, intent).setup().get();
	}

	/** The article, as a list row opens it, once it has loaded. */
	private static EntityItemDetailActivity read(long entityId) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final EntityItemDetailActivity reader = open(new Intent(context, EntityItemDetailActivity.class)
				.putExtra("entityId", entityId).putExtra("categoryId", CID));
		// entityItem stays null until the article has loaded, so callers can read the views at
		// once after read returns.
		Wait.until(() -> reader.entityItem != null);
		return reader;
	}

	/** Opens the activity that the click on the view started. */
	private static EntityItemDetailActivity follow(EntityItemDetailActivity reader, int button) {
		reader.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is followed once.
		return open(shadowOf(reader).getNextStartedActivity());
	}

	private static String body(EntityItemDetailActivity reader) {
		// Robolectric records the data of the last loadDataWithBaseURL call, which holds the
		// article's HTML.
		return shadowOf((WebView) reader.findViewById(R.id.entityitem_content)).getLastLoadDataWithBaseURL().data;
	}

	private static String title(EntityItemDetailActivity reader) {
		return ((TextView) reader.findViewById(R.id.entityitem_detail_title)).getText().toString();
	}

	private static void toast(final String prefix) throws Exception {
		// The latest toast is null before any toast. Matching a prefix ends the wait on the right
		// toast whatever count it shows.
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(prefix));
	}

	@Test
	public void readerShowsTheServersArticleThenItsCacheFileAndRefreshAsksTheServer() throws Exception {
		EntityItemDetailActivity reader = read(303);
		assertEquals("欧洲民生见闻", title(reader));
		assertEquals("2012-08-10 13:05", ((TextView) reader.findViewById(R.id.entityitem_detail_date)).getText().toString());
		assertEquals("新华社", ((TextView) reader.findViewById(R.id.entityitem_detail_resource)).getText().toString());
		assertTrue(body(reader).contains("第303号稿件"));

		// For article 303 the file is the cache path plus "1297_303".
		String file = Constants.SD_CACHE_DATA_PATH + CID + "_303";
		// The cached first paragraph is rewritten to 缓存段, so a body showing 缓存段 on the second open
		// can only come from the file.
		FileTools.writeTxt(FileTools.readTxt(file, "UTF-8").replace("第一段", "缓存段"), file, "UTF-8");
		final EntityItemDetailActivity again = read(303);
		assertTrue(body(again).contains("缓存段"));

		// After refresh the body shows 第一段 again, so the text came from the server and not from
		// the edited file.
		again.findViewById(R.id.head2_bt_right).performClick();
		Wait.until(() -> body(again).contains("第一段"));
	}

	@Test
	public void previousAndNextOpenTheNeighboursAndEndAtTheEndsOfTheCategory() throws Exception {
		EntityItemDetailActivity newest = read(312);
		// Next goes to the older article, so from the newest, 312, it opens 311.
		final EntityItemDetailActivity next = follow(newest, R.id.next_btn);
		Wait.until(() -> next.entityItem != null);
		assertEquals(311L, (long) next.entityItem.getEntityItemId());

		final EntityItemDetailActivity none = follow(newest, R.id.prev_btn);
		// From the newest there is no previous article; the new reader shows a toast and finishes
		// itself.
		Wait.until(() -> none.isFinishing());
		assertEquals("上一篇文章不存在", ShadowToast.getTextOfLatestToast());

		// 301 is the oldest of the category, so next from it ends the same way.
		final EntityItemDetailActivity after = follow(read(301), R.id.next_btn);
		Wait.until(() -> after.isFinishing());
		assertEquals("下一篇文章不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAndUsefulShowTheServersCounts() throws Exception {
		EntityItemDetailActivity reader = read(306);
		reader.findViewById(R.id.like_btn).performClick();
		toast("喜欢");
		// The count is 1 because no other test votes on article 306.
		assertEquals("喜欢该文章的有1人", ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.useful_btn).performClick();
		toast("认为");
		assertEquals("认为该文章有用的有1人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void votesCountForTheArticleShown() throws Exception {
		read(307).findViewById(R.id.like_btn).performClick();
		toast("喜欢");
		EntityItemDetailActivity other = read(308);
		// Clearing the toasts stops the wait below from matching the earlier toast for 307.
		ShadowToast.reset();
		other.findViewById(R.id.like_btn).performClick();
		toast("喜欢");
		// Still 1 after a like on 307, so votes are counted per article.
		assertEquals("喜欢该文章的有1人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentIsPostedAndAnEmptyOneRefused() throws Exception {
		EntityItemDetailActivity reader = read(310);
		reader.findViewById(R.id.comment_btn).performClick();
		// The comment button opens the reply box.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.replay_view).getVisibility());
		reader.findViewById(R.id.do_postmicroblog_button).performClick();
		// An empty comment is refused at once, with no wait, before anything is sent.
		assertEquals("跟帖内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) reader.findViewById(R.id.edit_postmessage)).setText("写得好");
		reader.findViewById(R.id.do_postmicroblog_button).performClick();
		toast("评论成功");
		assertEquals("评论成功，共1条评论", ShadowToast.getTextOfLatestToast());
		// After a successful post the reply box is hidden again.
		assertEquals(View.GONE, reader.findViewById(R.id.replay_view).getVisibility());
	}

	/** A tap on the article closes the reply box, and the page still gets the touches, for its links. */
	@Test
	public void aTapOnTheArticleClosesTheReplyBoxAndReachesThePage() throws Exception {
		EntityItemDetailActivity reader = read(309);
		reader.findViewById(R.id.comment_btn).performClick();
		WebView page = reader.findViewById(R.id.entityitem_content);
		View.OnTouchListener touch = shadowOf(page).getOnTouchListener();
		long now = SystemClock.uptimeMillis();
		// Both touches return false, so the WebView still handles them; the up comes 8 px and 100
		// ms after the down, a tap.
		assertFalse(touch.onTouch(page, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0)));
		assertFalse(touch.onTouch(page, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 108, 300, 0)));
		assertEquals(View.GONE, reader.findViewById(R.id.replay_view).getVisibility());
	}

	@Test
	public void afterNextTheCommentAndTheCommentListAreOfTheArticleShown() throws Exception {
		// Next from 305 shows 304, and the comment is posted from that second reader.
		final EntityItemDetailActivity shown = follow(read(305), R.id.next_btn);
		Wait.until(() -> shown.entityItem != null);
		shown.findViewById(R.id.comment_btn).performClick();
		((EditText) shown.findViewById(R.id.edit_postmessage)).setText("第304号的评论");
		shown.findViewById(R.id.do_postmicroblog_button).performClick();
		toast("评论成功");

		shown.findViewById(R.id.goReply).performClick();
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
				shadowOf(shown).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) comments.findViewById(R.id.weibo_webview)).getLastLoadedUrl();
		// pid=304 shows the list is of the article shown after next, not of 305 where reading
		// began.
		assertEquals("http://app.example/webapp/androidClient.jhtml?method=getComments&type=1&pid=304", url);
		// Fetching the same URL directly shows the posted comment stored on the server under
		// article 304.
		assertTrue(HttpUtils.getJson(url).contains("第304号的评论"));
	}
}
