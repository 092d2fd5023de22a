/*
 * Tests the category list of 环球 (category_2, id 1297). It covers opening from the home grid,
 * paging with the "more" button, and the choice between the database and the server by the age of
 * the category's cache date. rows unwraps the list's adapter and is null until the first load sets
 * it, and ids lists the shown article ids in order. cached stores a cache date minutesAgo in the
 * past and article 999 in the database, so a list taken from the database shows just 999.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lordanix.xhxw.Screens;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.db.CategoryDao;
import com.lordanix.xhxw.db.EntityDao;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.adapter.EntityListAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntityListActivityTest {

	/**
	 * Home screens started through the rule are paused after each test.
	 */
	@Rule
	public Screens screens = new Screens();

	/** Category 环球 of the seed: articles 312 down to 301. */
	private static final String KEY = "category_2";
	private static final long CID = 1297;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static EntityListActivity open(Intent intent) {
		return Robolectric.buildActivity(EntityListActivity.class, intent).setup().get();
	}

	private static EntityListActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		return open(new Intent(context, EntityListActivity.class).putExtra("categoryKey", KEY));
	}

	private static EntityListAdapter rows(EntityListActivity activity) {
		ListView list = activity.findViewById(R.id.entity_list);
		// The adapter is null until the first load arrives; callers wait on that before reading
		// ids.
		return list.getAdapter() == null ? null
				: (EntityListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static long[] ids(EntityListActivity activity) {
		List<EntityItem> items = rows(activity).getList();
		long[] ids = new long[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).getEntityItemId();
		}
		return ids;
	}

	/** The database holds one article of the category, cached minutesAgo minutes ago. */
	private static void cached(long minutesAgo) {
		Context context = RuntimeEnvironment.getApplication();
		// The cache date is stored as milliseconds in a string: cached(29) writes now minus
		// 1,740,000 ms.
		new CategoryDao(context).updateCacheDateById(CID, "环球",
				String.valueOf(System.currentTimeMillis() - minutesAgo * 60 * 1000));
		EntityItem item = new EntityItem();
		// Id 999 is not among the server's 312 to 301, so seeing it proves the list came from the
		// database.
		item.setEntityItemId(999L);
		item.setEntityItemCategoryId(CID);
		item.setEntityName("库中文章");
		new EntityDao(context).batchInsert(Arrays.asList(item));
	}

	@Test
	public void homeGridOpensTheCategoryListOfTheServerAndARowOpensTheReader() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HomeActivity home = screens.home();
		GridView grid = home.findViewById(R.id.home_down_grid);
		grid.performItemClick(null, 0, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(EntityListActivity.class.getName(), started.getComponent().getClassName());

		final EntityListActivity list = open(started);
		Wait.until(() -> rows(list) != null);
		// The first page is the ten newest articles, 312 down to 303.
		assertArrayEquals(new long[] {312, 311, 310, 309, 308, 307, 306, 305, 304, 303}, ids(list));
		ListView listView = list.findViewById(R.id.entity_list);
		// Position 2 is the third row, 310; the intent carries its id and the category id.
		listView.performItemClick(null, 2, 0);
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertEquals(EntityItemDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(310L, reader.getLongExtra("entityId", 0));
		assertEquals(CID, reader.getLongExtra("categoryId", 0));
	}

	@Test
	public void moreAddsThePageBelowTheLastId() throws Exception {
		final EntityListActivity list = open();
		Wait.until(() -> rows(list) != null);
		((Button) list.findViewById(R.id.home_list_more)).performClick();
		// "More" appends rows, so the wait is for more than the first page's 10.
		Wait.until(() -> rows(list).getCount() > 10);
		// Rows 10 and 11 continue below the last id shown, 303.
		assertArrayEquals(new long[] {302, 301}, Arrays.copyOfRange(ids(list), 10, 12));
	}

	@Test
	public void aListCachedUnder30MinutesAgoComesFromTheDatabaseAnOlderOneFromTheServer() throws Exception {
		// 29 minutes is under the 30-minute limit, so the list below is read from the database.
		cached(29);
		final EntityListActivity fresh = open();
		Wait.until(() -> rows(fresh) != null);
		assertArrayEquals(new long[] {999}, ids(fresh));

		// 31 minutes is past the limit, so the next list is loaded from the server, a full page
		// starting at 312.
		cached(31);
		final EntityListActivity stale = open();
		Wait.until(() -> rows(stale) != null);
		assertEquals(312L, ids(stale)[0]);
		assertEquals(10, ids(stale).length);
	}

	@Test
	public void refreshLoadsFromTheServerThoughTheCacheIsFresh() throws Exception {
		// A 1-minute-old cache first gives the database list; the refresh button then goes to the
		// server anyway.
		cached(1);
		final EntityListActivity list = open();
		Wait.until(() -> rows(list) != null);
		assertArrayEquals(new long[] {999}, ids(list));
		((Button) list.findViewById(R.id.head2_bt_right)).performClick();
		// The wait ends once the server's newest article, 312, heads the list in place of 999.
		Wait.until(() -> ids(list)[0] == 312);
		assertEquals(10, ids(list).length);
	}
}
