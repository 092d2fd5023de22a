/*
 * Follows saved recordings through the my-recordings screen. Two saved items give two rows, and a
 * row's publish button opens the release screen. Its station picker leads to a station list and
 * then to a type list. After a type is chosen and both pickers are closed, the release screen
 * shows the type. It then publishes under a new name, finishes with a 发布成功 toast and stores a copy
 * carrying node id s202. Back on the list, the published row reads 已发布, and deleting the other
 * recording leaves one row and one stored item.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.inRow;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.started;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordanix.xhxw.ui.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRecordingActivityTest {

	/**
	 * Title and doc id are both the given name, because rows are found by their shown text. The
	 * audio path sits under the radio recording folder.
	 */
	private static DataRadioBroadcaseNew recording(String name) {
		DataRadioBroadcaseNew item = new DataRadioBroadcaseNew();
		item.setDocID(name);
		item.setTitle(name);
		item.setM4v("/sdcard/xhxw/radio/recording/" + name + ".amr");
		item.setPubTime("2016-03-15 08:30");
		return item;
	}

	private static List<DataRadioBroadcaseNew> stored(String json) {
		return new Gson().fromJson(json, RadioListNewResponse.class).getList().getData();
	}

	/** Opens the screen the activity started last. */
	private static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> type) {
		// Takes the last started intent, checks that it targets the expected class, and builds
		// that screen from this intent so its extras reach it.
		Intent intent = started(activity);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void theRecordingsAreListedPublishedUnderAStationTypeAndDeleted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DataUtils.saveRadio(context, recording("录音一"));
		DataUtils.saveRadio(context, recording("录音二"));
		ActivityController<MyRecordingActivity> mine = Robolectric.buildActivity(MyRecordingActivity.class).setup();
		assertEquals(2, Radio.rows(mine.get().findViewById(R.id.list)));

		// tap clears the last-click time first, so quick successive taps across screens are not
		// dropped as double taps.
		tap(inRow(mine.get(), "录音一", R.id.tv_record_release));
		ActivityController<MyRecordReleaseActivity> release = next(mine.get(), MyRecordReleaseActivity.class);
		assertEquals("录音一", ((EditText) release.get().findViewById(R.id.et_name)).getText().toString());
		tap(release.get().findViewById(R.id.ll_add_station));
		ActivityController<SelectStationActivity> stations = next(release.get(), SelectStationActivity.class);
		assertEquals(2, Radio.rows(stations.get().findViewById(R.id.list)));
		tap(inRow(stations.get(), "音乐广播", R.id.ll_list));
		ActivityController<SelectRadioTypeActivity> types = next(stations.get(), SelectRadioTypeActivity.class);
		tap(inRow(types.get(), "经典音乐", R.id.radio_btn));
		// The pickers are destroyed and the release screen is paused and resumed, as on return
		// from them, before its type label is read.
		types.pause().stop().destroy();
		stations.pause().stop().destroy();
		release.pause().resume();
		assertEquals("经典音乐", ((TextView) release.get().findViewById(R.id.tv_select_typename)).getText().toString());

		((EditText) release.get().findViewById(R.id.et_name)).setText("晨读");
		// A successful publish both finishes the screen and writes the published list, which is
		// read right after.
		tap(release.get().findViewById(R.id.tv_release_ok));
		assertTrue(release.get().isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		DataRadioBroadcaseNew published = stored(DataUtils.getReleaseRadio(context)).get(0);
		assertEquals("晨读", published.getTitle());
		assertEquals("s202", published.getNodeId());
		release.pause().stop().destroy();

		// The list is paused and resumed, as on return from the release screen, before the row's
		// label is read.
		mine.pause().resume();
		assertEquals("已发布", ((TextView) inRow(mine.get(), "录音一", R.id.tv_record_release)).getText().toString());
		// Deleting 录音二 leaves 录音一 as the only row and the only stored recording.
		tap(inRow(mine.get(), "录音二", R.id.iv_record_delete));
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Radio.rows(mine.get().findViewById(R.id.list)));
		assertEquals("录音一", stored(DataUtils.getSaveRadio(context)).get(0).getDocID());
		mine.pause().stop().destroy();
	}
}
