/*
 * Exercises DataUtils' two stored lists of recordings, each returned as JSON text and parsed back
 * through RadioListNewResponse. Saving puts the newest item first. Marking an item published sets
 * its release flag and moves it to the end. Deleting removes an item by doc id. The published list
 * fills separately, with items already flagged.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

	/**
	 * The doc id and title both carry the given id, so list positions can be checked by id alone.
	 */
	private static DataRadioBroadcaseNew recording(String id) {
		DataRadioBroadcaseNew item = new DataRadioBroadcaseNew();
		item.setDocID(id);
		item.setTitle("录音" + id);
		item.setPubTime("2016-03-15 08:30");
		return item;
	}

	private static List<DataRadioBroadcaseNew> stored(String json) {
		return new Gson().fromJson(json, RadioListNewResponse.class).getList().getData();
	}

	@Test
	public void recordingsAreStoredNewestFirstPublishedAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any save, the getter returns an empty string rather than a JSON list.
		assertEquals("", DataUtils.getSaveRadio(context));
		DataUtils.saveRadio(context, recording("1"));
		DataUtils.saveRadio(context, recording("2"));
		DataUtils.saveRadio(context, recording("3"));
		List<DataRadioBroadcaseNew> list = stored(DataUtils.getSaveRadio(context));
		// Saved in the order 1, 2, 3, the list reads 3, 2, 1.
		assertEquals("3", list.get(0).getDocID());
		assertEquals("1", list.get(2).getDocID());
		assertEquals("2016-03-15 08:30", list.get(2).getPubTime());

		// Publishing marks the recording and moves it to the end.
		DataUtils.setLocalStateRadio(context, "3", true);
		// Publishing 3 turns 3, 2, 1 into 2, 1, 3.
		list = stored(DataUtils.getSaveRadio(context));
		assertEquals("2", list.get(0).getDocID());
		assertEquals("3", list.get(2).getDocID());
		assertTrue(list.get(2).isRelease());
		assertFalse(list.get(0).isRelease());

		DataUtils.delLocalRadio(context, "2");
		list = stored(DataUtils.getSaveRadio(context));
		assertEquals(2, list.size());
		// Deleting 2 from 2, 1, 3 leaves 1, 3.
		assertEquals("1", list.get(0).getDocID());

		// The published list is kept apart.
		assertEquals("", DataUtils.getReleaseRadio(context));
		DataUtils.saveReleaseRadio(context, recording("9"));
		list = stored(DataUtils.getReleaseRadio(context));
		assertEquals(1, list.size());
		assertTrue(list.get(0).isRelease());
	}
}
