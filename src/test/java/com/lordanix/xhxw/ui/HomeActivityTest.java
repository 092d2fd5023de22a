/*
 * Drives the home screen against StubServer, which is started once for the class. The tests check
 * the top gallery and the hot list filled from the server, and the next page of the hot list added
 * by the more button. With no network, they expect an alert whose positive button opens the
 * wireless settings. Loading is asynchronous, so each test polls with Wait.until before reading an
 * adapter. The hotList helper returns null while no adapter is set, which gives the tests their
 * wait condition.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lordanix.xhxw.Screens;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.adapter.HomeListAdapter;
import com.lordanix.xhxw.ui.adapter.HomeTopImageAdapter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public Screens screens = new Screens();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * The ListView holds a HeaderViewListAdapter around the HomeListAdapter, so the helper unwraps
	 * it. It yields null until the screen has set any adapter.
	 */
	private static HomeListAdapter hotList(HomeActivity home) {
		ListView list = home.findViewById(R.id.home_list);
		return list.getAdapter() == null ? null
				: (HomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Copies the item ids in list order so positions can be compared as plain longs. An empty list
	 * gives an empty array.
	 */
	private static long[] ids(List<EntityItem> items) {
		long[] ids = new long[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).getEntityItemId();
		}
		return ids;
	}

	@Test
	public void launcherShowsTopAndHotListsOfTheServer() throws Exception {
		final HomeActivity home = screens.home();
		Wait.until(() -> hotList(home) != null);
		HomeTopImageAdapter top = (HomeTopImageAdapter) ((FocusImageGallery) home
				.findViewById(R.id.home_top_gallery)).getAdapter();
		// The top gallery's first item must be 106 and the gallery must hold six items.
		assertEquals(106L, (long) top.getList().get(0).getEntityItemId());
		assertEquals(6, top.getCount());
		assertEquals(10, hotList(home).getList().size());
		assertEquals(225L, ids(hotList(home).getList())[0]);
	}

	@Test
	public void moreAddsTheNextPageOfTheHotList() throws Exception {
		final HomeActivity home = screens.home();
		Wait.until(() -> hotList(home) != null);
		((Button) home.findViewById(R.id.home_list_more)).performClick();
		// The wait accepts any growth past the first page, and the asserts then require exactly
		// one extra page of ten. The ids run down one at a time across the page join: 225 at index
		// 0 gives 216 at index 9, then 215 at 10 and 206 at 19.
		Wait.until(() -> hotList(home).getList().size() > 10);
		long[] ids = ids(hotList(home).getList());
		assertEquals(20, ids.length);
		assertEquals(216L, ids[9]);
		assertEquals(215L, ids[10]);
		assertEquals(206L, ids[19]);
	}

	@Test
	public void withoutNetworkTheAlertShowsAndOffersTheWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity manager is set to report no active network before the screen is
		// created. This way the check the screen makes while starting sees it offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = screens.home();
		// The dialog is shown asynchronously, so the test waits until ShadowDialog has recorded
		// one before casting it.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_err_info),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click handler's work is run on the main looper before getNextStartedActivity reads
		// the intent it started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}
}
