/*
 * Robolectric test for the video screen's cover flow on category_15: a selection before any data,
 * stepping with the down button, loading more from the last tile and playing a tile through a view
 * intent. Wait polls each asynchronous load, and the stub server serves the list, the covers and
 * the next page.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.adapter.VideoAdapter;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void coverFlowStepsLoadsMoreFromTheLastTileAndPlaysATile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra("categoryKey", "category_15");
		final VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		final CoverFlow flow = video.coverFlow;
		// A selection before the first list has arrived finds no adapter and changes nothing.
		video.onItemSelected(flow, null, 0, 0);
		Wait.until(() -> flow.getAdapter() != null);
		final VideoAdapter adapter = (VideoAdapter) flow.getAdapter();
		// Eleven tiles: ten videos and, at index 10, a tile with id -1 that loads more when
		// clicked.
		assertEquals(11, adapter.getCount());
		assertEquals(-1L, adapter.getItemId(10));
		final TextView name = video.findViewById(R.id.video_name);
		Wait.until(() -> "体操团体现场直击".equals(name.getText().toString()));

		// The down button moves the selection to the next tile, whose name then shows.
		video.findViewById(R.id.video_down).performClick();
		Wait.until(() -> "体操团体精彩回放".equals(name.getText().toString()));
		// The covers come through HttpUtils.checkImageExist into the image cache.
		Wait.until(() -> new File(Constants.SD_CACHE_IMAGE_PATH, "v1611.jpg").exists());

		flow.setSelection(10);
		// The click waits until tile 10 is selected and drawn, so a real view is passed.
		Wait.until(() -> flow.getSelectedItemPosition() == 10 && flow.getSelectedView() != null);
		flow.performItemClick(flow.getSelectedView(), 10, -1);
		// Two more items arrive, taking the count from 11 to 13, and item 11, the first new one,
		// has id 1601.
		Wait.until(() -> adapter.getCount() == 13);
		assertEquals(1601L, (long) adapter.getItem(11).getEntityItemId());

		// 1611's video path is relative: the cover flow puts m.news.cn in front.
		flow.performItemClick(null, 1, 1611);
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://m.news.cn/video/v1611.mp4", play.getDataString());
	}
}
