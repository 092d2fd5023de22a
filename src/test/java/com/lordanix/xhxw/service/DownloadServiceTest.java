/*
 * Runs the offline download from the home screen's menu through to reading with no network. The
 * home screen binds to a DownloadService built in the test and gets the offline menu item once its
 * carousel has loaded. The test then waits for one notification with no custom content view and
 * checks where its intent leads. It ends by checking the cache file and database rows of category
 * 1297, then opening article 312 offline.
 */
package com.lordanix.xhxw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.Gallery;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.ui.EntityItemDetailActivity;
import com.lordanix.xhxw.ui.HomeActivity;
import com.lordanix.xhxw.ui.OfflineDownloadActivity;
import com.lordanix.xhxw.ui.R;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void offlineMenuDownloadsTheFreeCategoriesForReadingWithoutNetwork() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host creates the service the home screen binds to.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Robolectric hands this service's binder to any bindService call for the DownloadService
		// component, so the home screen talks to the instance created just above.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloadService.class), service.onBind(null));
		final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The menu is chosen only after the carousel has an adapter, the sign that the home's
		// first load has come back through the main looper.
		Wait.until(() -> ((Gallery) home.get().findViewById(R.id.home_top_gallery)).getAdapter() != null);
		// RoboMenuItem takes the item id; here that id is the string resource home_menu_offline.
		MenuItem offline = new RoboMenuItem(R.string.home_menu_offline);
		home.get().onOptionsItemSelected(offline);
		// Leaving the home stops its carousel, whose fling never ends on the paused looper.
		home.pause();

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both parts must hold at once, exactly one notification and no custom content view on it;
		// until then Wait keeps idling the main looper and fails after 10 s.
		Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 1
				&& shadowOf(nm).getAllNotifications().get(0).contentView == null);
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		// The saved intent is the one wrapped in the notification's PendingIntent.
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(OfflineDownloadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("yes", open.getStringExtra("completed"));

		// Cache files are named by category id, underscore, article id, so 1297_312 is article 312
		// of category 1297.
		assertTrue(new File(Constants.SD_CACHE_DATA_PATH + "1297_312").exists());
		assertEquals(12, new EntityDao(app).getEntityListByCategoryId(1297L, null).size());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the reader below can fill its
		// title only from what the download stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent read = new Intent(app, EntityItemDetailActivity.class)
				.putExtra("entityId", 312L).putExtra("categoryId", 1297L);
		final EntityItemDetailActivity reader = Robolectric.buildActivity(EntityItemDetailActivity.class, read)
				.setup().get();
		final TextView title = reader.findViewById(R.id.entityitem_detail_title);
		Wait.until(() -> title.getText().length() > 0);
	}
}
