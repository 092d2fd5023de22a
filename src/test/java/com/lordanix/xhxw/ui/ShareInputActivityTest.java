/*
 * Robolectric tests for sharing to a microblog account: a share-dialog row leads to the sign-in
 * screen or straight to the post screen, and the post screen sends its text to the stub microblog
 * API. signIn and post are the two steps each test chains, fed by the intents the helpers of
 * ShareDialogAdapterTest return. MicroblogApi.posts lets a test count or read what arrived for an
 * account prefix. The cases are a first share that needs sign-in, a second that posts at once, a
 * revoked token, an unreachable server and the 140-character limit.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.xhxw.Unreachable;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.adapter.ShareDialogAdapterTest;
import com.lordanix.xhxw.util.OAuthReadUtil;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.MicroblogApi;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareInputActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in on the sign-in screen the dialog started; the intent of the post screen it goes on to. */
	private static Intent signIn(Intent auth) throws Exception {
		// Any other screen here means the dialog row did not lead to sign-in.
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		final AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
		((EditText) screen.findViewById(R.id.auth_user)).setText("reader");
		((EditText) screen.findViewById(R.id.auth_password)).setText("pass word");
		// The sign-in screen finishes after a successful login, and the next started activity is
		// read only after that.
		screen.findViewById(R.id.auth_login).performClick();
		Wait.until(() -> screen.isFinishing());
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Opens the post screen with the intent, clicks "post" and waits out the dialog it shows meanwhile. */
	private static ShareInputActivity post(Intent input) throws Exception {
		assertEquals(ShareInputActivity.class.getName(), input.getComponent().getClassName());
		final ShareInputActivity screen = Robolectric.buildActivity(ShareInputActivity.class, input).setup().get();
		screen.findViewById(R.id.do_postmicroblog_button).performClick();
		// The progress dialog must appear at once on the click; its closing is what tells the wait
		// that the request is over.
		assertTrue(screen.progressDialog.isShowing());
		Wait.until(() -> !screen.progressDialog.isShowing());
		return screen;
	}

	private static String last(List<String> posts) {
		// get(size - 1) throws on an empty list, so the account must already have posts.
		return posts.get(posts.size() - 1);
	}

	@Test
	public void firstShareSignsInThenPostsAndTheSecondPostsStraightAway() throws Exception {
		// Row 2 of the share dialog posts to the xinhua account, as the posts("xinhua") checks
		// show.
		Activity reader = ShareDialogAdapterTest.article(302);
		Intent auth = ShareDialogAdapterTest.share(reader, R.id.share_btn, 2);
		// An empty form is refused with a toast before any request is made.
		AuthActivity empty = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
		empty.findViewById(R.id.auth_login).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

		// The same auth intent is reused for the real sign-in.
		ShareInputActivity first = post(signIn(auth));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		assertTrue(last(MicroblogApi.posts("xinhua")).endsWith("》，与你分享 http://m.news.cn/n-1-1-302.html"));

		Activity viewer = ShareDialogAdapterTest.album(7002, "海岛风光");
		// The token stored by the first sign-in lets row 2 lead straight to the post screen, which
		// post() asserts.
		ShareInputActivity second = post(ShareDialogAdapterTest.share(viewer, R.id.img_share_view, 2));
		assertTrue(second.isFinishing());
		// The default text names the album title and ends with its pic-1-1-7002 page link.
		assertEquals("我在炫闻客户端发现了图集《海岛风光》，与你分享 http://m.news.cn/pic-1-1-7002.html",
				last(MicroblogApi.posts("xinhua")));
	}

	@Test
	public void revokedTokenLeadsBackToSignIn() throws Exception {
		Activity viewer = ShareDialogAdapterTest.album(7003, "古镇夜色");
		// Row 3 is the sina account, as the token and post checks below use that prefix.
		Intent input = signIn(ShareDialogAdapterTest.share(viewer, R.id.img_share_view, 3));
		int posts = MicroblogApi.posts("sina").size();
		// Revoking the stored token at the stub server makes the next post fail authentication.
		MicroblogApi.revoke(OAuthReadUtil.readToken(app(), "sina").getToken());
		ShareInputActivity screen = post(input);
		assertEquals("认证出错，请重新绑定账号", ShadowToast.getTextOfLatestToast());
		// The failure deletes the stored token, sends nothing and starts sign-in again for prefix
		// sina and key image, while the post screen stays open.
		assertNull(OAuthReadUtil.readToken(app(), "sina"));
		assertEquals(posts, MicroblogApi.posts("sina").size());
		Intent auth = shadowOf(app()).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("sina", auth.getStringExtra("prefix"));
		assertEquals("image", auth.getStringExtra("key"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutTheServerThePostFailsWithAMessageAndTheScreenStays() throws Exception {
		Activity reader = ShareDialogAdapterTest.article(304);
		final Intent input = signIn(ShareDialogAdapterTest.share(reader, R.id.share_btn, 2));
		int posts = MicroblogApi.posts("xinhua").size();
		// Runs post while the server cannot be reached and returns the screen post gave back.
		ShareInputActivity screen = Unreachable.during(() -> post(input));
		assertEquals("分享出现异常，请检查相关网络设置，重新尝试", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(posts, MicroblogApi.posts("xinhua").size());
	}

	@Test
	public void remainingCountFollowsTheTypingAndOver140IsNotSent() throws Exception {
		EntityItem item = new EntityItem();
		// The intent carries the extras the post screen reads: prefix, key, the entity, user key
		// and secret and the post URL.
		item.setEntityItemId(303L);
		item.setEntityName("短讯");
		Intent intent = new Intent(app(), ShareInputActivity.class);
		intent.putExtra("prefix", "xinhua");
		intent.putExtra("key", "entity");
		intent.putExtra("entityItem", item);
		intent.putExtra("userKey", "unknown");
		intent.putExtra("userSecret", "unknown");
		intent.putExtra("url", "http://api.home.news.cn/oauth/addmblog.json");
		ShareInputActivity screen = Robolectric.buildActivity(ShareInputActivity.class, intent).setup().get();
		EditText text = screen.findViewById(R.id.edit_postmessage);
		TextView left = screen.findViewById(R.id.leave_size2);
		// The counter shows 140 minus the length of whatever text the screen fills in by default.
		assertEquals(String.valueOf(140 - text.length()), left.getText().toString());
		// 140 characters leave 0 and one more gives -1.
		text.setText("字".repeat(140));
		assertEquals("0", left.getText().toString());
		text.append("!");
		assertEquals("-1", left.getText().toString());
		int posts = MicroblogApi.posts("xinhua").size();
		// Over the limit the click shows a toast, sends nothing and keeps the screen open.
		screen.findViewById(R.id.do_postmicroblog_button).performClick();
		assertEquals("分享内容已超出字数限制", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, MicroblogApi.posts("xinhua").size());
		assertFalse(screen.isFinishing());
	}
}
