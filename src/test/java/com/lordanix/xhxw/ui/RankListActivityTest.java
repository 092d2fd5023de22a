/*
 * Checks the ranking tab's expandable list. It must open with two expanded groups of ten rows
 * each: the first ranked by browse count, the second by comment count. A row must show the count
 * of its group. Tapping the first group's header folds it, and tapping a child opens
 * EntityItemDetailActivity with that item's id. rankings() builds the screen from the tab intent
 * and waits for the adapter; child() reads a row's EntityItem by group and index.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.EntityItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static ExpandableListView rankings() throws Exception {
		Intent tab = BottomBar.tab(R.id.bottom_ranking);
		RankListActivity rank = Robolectric.buildActivity(RankListActivity.class, tab).setup().get();
		final ExpandableListView list = rank.findViewById(R.id.rank_list);
		Wait.until(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	private static EntityItem child(ExpandableListView list, int group, int child) {
		return (EntityItem) list.getExpandableListAdapter().getChild(group, child);
	}

	@Test
	public void rankingTabShowsBothRankingsAndARowOpensTheReader() throws Exception {
		ExpandableListView list = rankings();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals(10, adapter.getChildrenCount(0));
		assertEquals(10, adapter.getChildrenCount(1));
		// A row shows the count of its ranking: browses in the first, comments in the second.
		View row = adapter.getChildView(1, 0, false, null, list);
		assertEquals(String.valueOf(child(list, 1, 0).getCommentCount()),
				((TextView) row.findViewById(R.id.expandable_item_date)).getText().toString());

		// Tapping the first group's header folds it, leaving the comment ranking.
		list.performItemClick(null, 0, 0);
		assertTrue(!list.isGroupExpanded(0) && list.isGroupExpanded(1));

		// With group 0 folded, the flat rows are group 0's header at 0, group 1's header at 1 and
		// group 1's first child at 2. getFlatListPosition turns the packed child position into
		// that 2.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// rankings() returns only the list, so the activity is reached through the list's context
		// to read the intent it started.
		Intent reader = shadowOf((RankListActivity) list.getContext()).getNextStartedActivity();
		assertEquals(EntityItemDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals((long) child(list, 1, 0).getEntityItemId(), reader.getLongExtra("entityId", 0));
	}

	@Test
	public void rankingsAreOrderedByTheirCountsLargestFirst() throws Exception {
		ExpandableListView list = rankings();
		// Comparing each neighbouring pair from index 1 to 9 covers all ten rows of each group.
		// Equal counts are allowed, so the order only has to be non-increasing.
		for (int i = 1; i < 10; i++) {
			assertTrue(child(list, 0, i - 1).getBrowseCount() >= child(list, 0, i).getBrowseCount());
			assertTrue(child(list, 1, i - 1).getCommentCount() >= child(list, 1, i).getCommentCount());
		}
	}
}
