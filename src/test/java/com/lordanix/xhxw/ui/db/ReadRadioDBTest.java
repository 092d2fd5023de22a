/*
 * Robolectric test of the read-mark store for radio items: saving a list or a single item, looking
 * one up by id, deleting those read before a time, and deleting by id.
 */
package com.lordanix.xhxw.ui.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lordanix.xhxw.ui.db.dao.ReadRadioDao;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadRadioDBTest {

	@Test
	public void readMarksAreKeptFoundAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		// An unknown id gives null.
		assertNull(ReadRadioDB.getReadNewsByNewsId(context, "a"));
		ReadRadioDB.saveNews(context, Arrays.asList(new ReadRadioDao("a", 100), new ReadRadioDao("b", 200),
				new ReadRadioDao("c", 300)));
		// A programme already marked keeps the time it was first read.
		ReadRadioDB.saveNews(context, new ReadRadioDao("a", 999));
		assertEquals(100, ReadRadioDB.getReadNewsByNewsId(context, "a").getReadTime());

		// Strictly before the time: a and b, not c.
		assertEquals(2, ReadRadioDB.delReadNewsByLtTime(context, 300));
		assertNull(ReadRadioDB.getReadNewsByNewsId(context, "b"));
		assertEquals(300, ReadRadioDB.getReadNewsByNewsId(context, "c").getReadTime());

		// Deleting by id leaves the lookup null for that id.
		ReadRadioDB.delReadNewsById(context, "c");
		assertNull(ReadRadioDB.getReadNewsByNewsId(context, "c"));
	}
}
