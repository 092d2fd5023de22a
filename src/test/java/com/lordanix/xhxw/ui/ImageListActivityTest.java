/*
 * Checks the album grid that the home screen's image tab opens. It covers the first page of ten
 * albums with their downloaded covers, and a tap on a cell opening the photo viewer with the
 * album's id and Image. Tapping past the last album loads the older ones, and the head's right
 * button starts over. With a stale cache and a server that cannot be reached, no rows are stored
 * again. Once albums have been seen online, both the grid and the viewer show them offline from
 * the database. reset() clears the static Constants.isExit before each test so a set flag cannot
 * finish the screens.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Unreachable;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.DbConstants;
import com.lordanix.xhxw.db.DbHelper;
import com.lordanix.xhxw.db.ImageDao;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.ui.adapter.ImageGridAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void reset() {
		Constants.isExit = false;
	}

	/** The grid as the home screen's bottom tab "图片" starts it. */
	private static ImageListActivity openFromHome() throws Exception {
		return Robolectric.buildActivity(ImageListActivity.class, BottomBar.tab(R.id.bottom_image)).setup().get();
	}

	/**
	 * The helper returns null while the grid has no adapter, which is the wait condition used
	 * after each launch.
	 */
	private static ImageGridAdapter albums(ImageListActivity grid) {
		return (ImageGridAdapter) ((GridView) grid.findViewById(R.id.img_grid)).getAdapter();
	}

	/**
	 * The helper builds the cell's real view with getView and passes the adapter's item id. The
	 * click listener then gets the same arguments a tap would give it.
	 */
	private static void click(GridView view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position,
				view.getAdapter().getItemId(position));
	}

	/**
	 * Clearing the active network info makes the connectivity manager report the device as
	 * offline.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void bottomTabShowsTheAlbumsWithCoversAndACellOpensTheViewer() throws Exception {
		final ImageListActivity grid = openFromHome();
		Wait.until(() -> albums(grid) != null);
		assertEquals(10, albums(grid).getList().size());
		assertEquals(5012L, (long) albums(grid).getList().get(0).getImageId());
		final GridView view = grid.findViewById(R.id.img_grid);
		// The GridView creates child views only after measure and layout. An exact 480 by 800 pass
		// gives getChildAt(1) a cell to inspect.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// The test waits until the second cell's cover is a bitmap created from a path ending in
		// c5011.jpg. That is the cover of album 5011, the second album after 5012.
		Wait.until(() -> {
			ImageView cover = view.getChildAt(1).findViewById(R.id.img_list_img);
			return cover.getDrawable() instanceof BitmapDrawable && String.valueOf(shadowOf(
					((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromPath()).endsWith("c5011.jpg");
		});

		click(view, 1);
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5011L, intent.getLongExtra("imageId", 0));
		assertEquals("草原夏日风光", ((Image) intent.getSerializableExtra("image")).getImageTitle());
	}

	@Test
	public void moreAddsTheAlbumsBelowTheLastIdAndRefreshStartsOver() throws Exception {
		final ImageListActivity grid = openFromHome();
		Wait.until(() -> albums(grid) != null);
		// The first page fills positions 0 to 9, so position 10 is the cell after the last album.
		// Tapping it loads the albums below the lowest id shown.
		click((GridView) grid.findViewById(R.id.img_grid), 10);
		Wait.until(() -> albums(grid).getList().size() > 10);
		// Ids descend one by one from 5012, so 5003 sits at index 9. The next two, 5002 and 5001,
		// follow at 10 and 11, for twelve albums in all.
		assertEquals(12, albums(grid).getList().size());
		assertEquals(5002L, (long) albums(grid).getList().get(10).getImageId());
		assertEquals(5001L, (long) albums(grid).getList().get(11).getImageId());

		// The head's right button reloads the grid. Waiting for the grid to be visible again marks
		// the reload as done, and the list is back to one page of ten.
		grid.findViewById(R.id.head2_bt_right).performClick();
		Wait.until(() -> grid.findViewById(R.id.img_grid).getVisibility() == View.VISIBLE);
		assertEquals(10, albums(grid).getList().size());
	}

	@Test
	public void staleAlbumsThatTheServerCannotRenewAreNotStoredAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Category 550's image cache date is set 31 minutes back (1,860,000 ms). The next line
		// stores one album, 4999, so the screen starts with an old cached row.
		new CategoryDao(context).updateCacheDateById(550L, "图片",
				String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000));
		new ImageDao(context).batchInsert(Arrays.asList(new Image(550L, 4999L, "库中图集", "/cover/c4999.jpg", "20120810173000")));
		final Intent tab = BottomBar.tab(R.id.bottom_image);
		// The screen is built inside Unreachable.during. The test waits for the network-error
		// toast before the block returns.
		Unreachable.during(() -> {
			Robolectric.buildActivity(ImageListActivity.class, tab).setup();
			Wait.until(() -> "网络请求发生异常".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		// After the failed fetch, the image table still holds only the one row inserted above.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DbHelper(context).getReadableDatabase(), DbConstants.IMAGE_TABLE_NAME));
	}

	@Test
	public void albumsSeenOnceShowOfflineFromTheDatabase() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_image);
		final ImageListActivity grid = Robolectric.buildActivity(ImageListActivity.class, tab).setup().get();
		Wait.until(() -> albums(grid) != null);
		// Opening album 5011 and waiting for its four photos lets the viewer load them while
		// online, before the network is cut.
		click((GridView) grid.findViewById(R.id.img_grid), 1);
		Intent viewer = shadowOf(grid).getNextStartedActivity();
		final ImagePlayerActivity first = Robolectric.buildActivity(ImagePlayerActivity.class, viewer).setup().get();
		Wait.until(() -> ((Gallery) first.findViewById(R.id.img_gallery)).getCount() == 4);

		offline();
		// The same tab intent is used offline, so the grid and viewer below can only fill from
		// what the first visit left in the database.
		final ImageListActivity cached = Robolectric.buildActivity(ImageListActivity.class, tab).setup().get();
		Wait.until(() -> albums(cached) != null);
		assertEquals(10, albums(cached).getList().size());
		assertEquals(5011L, (long) albums(cached).getList().get(1).getImageId());
		final ImagePlayerActivity again = Robolectric.buildActivity(ImagePlayerActivity.class, viewer).setup().get();
		Wait.until(() -> ((Gallery) again.findViewById(R.id.img_gallery)).getCount() == 4);
	}
}
