/*
 * Checks the paid photo and video grid for category_20. The screen is built straight from an
 * intent, and launch() waits for the grid adapter. Without a licence, tapping a cell goes through
 * the Billing dialogs, and cancelling the order starts nothing. With a licence from
 * LicenseStore.grantForTest, a photo cell opens ImagePlayerActivity and a video cell starts a
 * video view intent. The refresh menu must replace the adapter with a freshly loaded list of the
 * same ten items. unpaid() resets LicenseStore after each test so a granted licence cannot open
 * cells in the next test.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.aspire.vending.store.LicenseStore;
import com.lordanix.xhxw.Billing;
import com.lordanix.xhxw.MMConstants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.adapter.ImageFeeGridAdapter;

import mm.vending.OnBillingListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFeeListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@After
	public void unpaid() {
		LicenseStore.reset();
	}

	/** Started by intent, as nothing in the program starts it. */
	private static ImageFeeListActivity launch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFeeListActivity.class)
				.putExtra("categoryKey", "category_20");
		final ImageFeeListActivity screen = Robolectric.buildActivity(ImageFeeListActivity.class, intent)
				.setup().get();
		// The list arrives asynchronously, so launch() returns only once the grid has an adapter.
		Wait.until(() -> grid(screen).getAdapter() != null);
		return screen;
	}

	private static GridView grid(ImageFeeListActivity screen) {
		return screen.findViewById(R.id.img_grid);
	}

	private static ImageFeeGridAdapter adapter(ImageFeeListActivity screen) {
		return (ImageFeeGridAdapter) grid(screen).getAdapter();
	}

	@Test
	public void listsThePhotosAndVideosAndACancelledOrderLeavesThemClosed() throws Exception {
		Billing.chinaMobileSim();
		ImageFeeListActivity screen = launch();
		// The first page holds ten items, and the ids run downward from 1512.
		assertEquals(10, adapter(screen).getList().size());
		assertEquals(1512L, (long) adapter(screen).getList().get(0).getEntityItemId());

		// Position 1 is the second item, 1511 by the descending ids. The same position opens photo
		// 1511 in the licensed test.
		grid(screen).performItemClick(null, 1, 1);
		// The presses follow the order the dialogs appear in. The VIP prompt is accepted, then the
		// order confirmation is declined. After that, a dialog must show the MMConstants.msgMap
		// text for BILL_CANCEL_FAIL.
		Billing.press("您尚未开通VIP服务\n是否马上升级成VIP用户？", AlertDialog.BUTTON_POSITIVE);
		Billing.press("订购确认", AlertDialog.BUTTON_NEGATIVE);
		Billing.dialog(MMConstants.msgMap.get(OnBillingListener.StatusCode.BILL_CANCEL_FAIL));
		// No activity was started, so a cancelled order leaves the item closed.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aLicenceSetByTheTestOpensPhotosAndVideos() throws Exception {
		Billing.chinaMobileSim();
		LicenseStore.grantForTest("YOUR_APP_KEY");
		final ImageFeeListActivity screen = launch();
		grid(screen).performItemClick(null, 1, 1);
		// peekNextStartedActivity waits without using up the intent. getNextStartedActivity then
		// takes it, so the next wait sees only the intent from the video tap.
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent photo = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePlayerActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1511L, photo.getLongExtra("imageId", 0));

		grid(screen).performItemClick(null, 3, 3);
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://m.news.example/video/v1509.mp4", video.getDataString());
		assertEquals("video/*", video.getType());
	}

	@Test
	public void theRefreshMenuReloadsTheList() throws Exception {
		final ImageFeeListActivity screen = launch();
		final ImageFeeGridAdapter first = adapter(screen);
		shadowOf(screen).clickMenuItem(R.string.home_menu_refresh);
		// The condition needs both a new adapter instance and the grid shown again, so the reload
		// has fully finished before the asserts.
		Wait.until(() -> adapter(screen) != first && grid(screen).getVisibility() == View.VISIBLE);
		// assertNotSame shows the list was loaded anew rather than reused, while the checks below
		// show its contents match the first load.
		assertNotSame(first.getList(), adapter(screen).getList());
		assertEquals(10, adapter(screen).getList().size());
		assertEquals(1512L, (long) adapter(screen).getList().get(0).getEntityItemId());
	}
}
