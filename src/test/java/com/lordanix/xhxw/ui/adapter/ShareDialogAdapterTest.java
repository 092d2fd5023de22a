/*
 * Robolectric tests for the five-row share dialog of the article reader and the album viewer, plus
 * public helpers that ShareInputActivityTest reuses. article and album open each screen with the
 * extras the app's lists would pass, and share clicks the share button and then a dialog row,
 * returning the intent that row started. Here only rows 0 and 1, SMS and email, are checked, with
 * the article or album link built from the id.
 */
package com.lordanix.xhxw.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.ui.EntityItemDetailActivity;
import com.lordanix.xhxw.ui.ImagePlayerActivity;
import com.lordanix.xhxw.ui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogAdapterTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The article reader as a list opens it, once the article has arrived. */
	public static Activity article(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntityItemDetailActivity.class);
		intent.putExtra("entityId", id);
		// The category is fixed at 1297; the article link the tests expect has the form
		// n-1-1-<id>.
		intent.putExtra("categoryId", 1297L);
		final Activity reader = Robolectric.buildActivity(EntityItemDetailActivity.class, intent).setup().get();
		// A filled-in title is taken as the sign that the article has arrived.
		Wait.until(() -> ((TextView) reader.findViewById(R.id.entityitem_detail_title)).length() > 0);
		return reader;
	}

	/** The album viewer as the album list opens it. */
	public static Activity album(long id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayerActivity.class);
		intent.putExtra("imageId", id);
		// The album id and title reach the viewer through this Image as well as through the
		// imageId extra; the image path is built from the id.
		intent.putExtra("image", new Image(1L, id, title, "/images/p" + id + ".jpg", "20120810120000"));
		return Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
	}

	/** Clicks the screen's share button, then the dialog's row; the intent the row started. */
	public static Intent share(Activity screen, int shareButton, int row) {
		screen.findViewById(shareButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog must list exactly five targets, since rows are chosen by index.
		assertEquals(5, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(row);
		// The next started activity is read from the application shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void articleGoesBySmsAndEmailWithItsLink() throws Exception {
		Activity reader = article(301);
		Intent sms = share(reader, R.id.share_btn, 0);
		// SMS goes as a VIEW intent of the mms-sms type with its text in sms_body.
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("《欧洲局势观察》,与你分享手机访问：http://m.news.cn/n-1-1-301.html"));
		Intent mail = share(reader, R.id.share_btn, 1);
		// Email goes as a SEND intent of text/html with a fixed subject and the link at the end of
		// the body.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("新华炫闻分享", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("手机访问：http://m.news.cn/n-1-1-301.html"));
	}

	@Test
	public void albumGoesBySmsAndEmailWithItsLink() throws Exception {
		Activity viewer = album(7001, "雪山日出");
		Intent sms = share(viewer, R.id.img_share_view, 0);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The album text names the album title and its pic-1-1-<id> page.
		assertTrue(sms.getStringExtra("sms_body").contains("图集《雪山日出》,图集地址：http://m.news.cn/pic-1-1-7001.html"));
		Intent mail = share(viewer, R.id.img_share_view, 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("新华炫闻图集分享", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The album email uses its own subject and puts a <br/> between the title and the link.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("雪山日出<br/>图集地址：http://m.news.cn/pic-1-1-7001.html"));
	}
}
