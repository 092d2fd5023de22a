package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.adapter.MvListAdapter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MvListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@SuppressWarnings("unchecked")
	private static List<EntityItem> videos(ListView list) {
		// instanceof is false for a null adapter too, so one check covers both the unset adapter
		// and an adapter of any other type.
		return !(list.getAdapter() instanceof HeaderViewListAdapter) ? null
				: ((MvListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	@Test
	public void videoTabListsTheVideosPagesOnAndPlaysARow() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_video);
		assertEquals("category_15", tab.getStringExtra("categoryKey"));
		MvListActivity mv = Robolectric.buildActivity(MvListActivity.class, tab).setup().get();
		final ListView list = mv.findViewById(R.id.mv_list);
		Wait.until(() -> videos(list) != null);
		assertEquals(10, videos(list).size());
		assertEquals(1612L, (long) videos(list).get(0).getEntityItemId());

		mv.findViewById(R.id.home_list_more).performClick();
		// Waiting for any growth past ten is enough, since the asserts then require exactly twelve
		// with 1601 last at index 11.
		Wait.until(() -> videos(list).size() > 10);
		assertEquals(12, videos(list).size());
		assertEquals(1601L, (long) videos(list).get(11).getEntityItemId());

		// 1611's video path is relative: the list puts its host in front.
		list.performItemClick(null, 1, 0);
		// Position 1 is item 1611, the second by descending id.
		Intent play = shadowOf(mv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://m.portal.example/video/v1611.mp4", play.getDataString());
	}
}
