/*
 * Walks through the recorder screen: start, cancel, restart, re-record, save, audition and naming,
 * then checks the stored recording. The radio home is opened first because audition plays through
 * the static RadioStationFragment.player. Saving hides the recording tag and proposes a name of
 * RadioRecording, 14 digits and .amr. Audition plays under that name for one clip length. An empty
 * name is refused with a dialog. A real name stores one entry whose audio path is the recording
 * folder plus the file name and whose pubTime is given to the minute, then opens the my-recordings
 * screen.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.image;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.Constants;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartRecordingActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aRecordingIsMadeAuditionedAndSavedUnderANameWithItsTime() throws Exception {
		Radio.playableAudio();
		ActivityController<HomeActivity> home = Radio.home();
		ActivityController<StartRecordingActivity> controller = Robolectric.buildActivity(StartRecordingActivity.class)
				.setup();
		Activity activity = controller.get();
		// The first tap shows the recording tag and switches the button to the end icon. Cancel
		// brings the tips back.
		tap(activity.findViewById(R.id.iv_start_recording));
		assertTrue(activity.findViewById(R.id.iv_recording_tag).isShown());
		assertEquals(R.drawable.icon_recording_end_xml, image(activity.findViewById(R.id.iv_start_recording)));
		tap(activity.findViewById(R.id.iv_cancel));
		assertTrue(activity.findViewById(R.id.tv_recording_tips).isShown());

		tap(activity.findViewById(R.id.iv_start_recording));
		// Re-recording keeps the tag showing, so recording goes on rather than ending.
		tap(activity.findViewById(R.id.iv_re_recording));
		assertTrue(activity.findViewById(R.id.iv_recording_tag).isShown());
		tap(activity.findViewById(R.id.iv_save));
		assertFalse(activity.findViewById(R.id.iv_recording_tag).isShown());
		EditText name = (EditText) activity.findViewById(R.id.et_save_name);
		String file = name.getText().toString();
		// The file name itself is the assertion message, so a failure prints what was proposed.
		assertTrue(file, file.matches("RadioRecording\\d{14}\\.amr"));

		tap(activity.findViewById(R.id.iv_audition));
		Wait.until(() -> RadioStationFragment.player.isPlaying());
		// Audition reports the proposed file name as the player's audio id.
		assertEquals(file, RadioStationFragment.player.getAudioid());
		assertEquals(R.drawable.icon_recording_pause_xml, image(activity.findViewById(R.id.iv_audition_button)));
		// After one clip length the audition has ended and the button shows the audition icon
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Radio.CLIP_MS));
		assertEquals(R.drawable.icon_recording_audition_xml, image(activity.findViewById(R.id.iv_audition_button)));

		name.setText("");
		tap(activity.findViewById(R.id.tv_save_ok));
		assertEquals("名称不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// what the device's recorder writes
		assertTrue(new File(Constants.Directorys.RADIO_RECORDING + file).createNewFile());
		name.setText("早间录音");
		tap(activity.findViewById(R.id.tv_save_ok));
		assertEquals(MyRecordingActivity.class.getName(), Radio.started(activity).getComponent().getClassName());
		List<DataRadioBroadcaseNew> saved = new Gson().fromJson(DataUtils.getSaveRadio(activity),
				RadioListNewResponse.class).getList().getData();
		assertEquals(1, saved.size());
		assertEquals("早间录音", saved.get(0).getTitle());
		assertEquals(Constants.Directorys.RADIO_RECORDING + file, saved.get(0).getM4v());
		assertTrue(new File(saved.get(0).getM4v()).exists());
		// After a save the screen shows its recording tips again, ready for another recording.
		assertTrue(activity.findViewById(R.id.tv_recording_tips).isShown());
		// The time the recording began.
		assertTrue(saved.get(0).getPubTime(), saved.get(0).getPubTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		controller.pause().stop().destroy();
		home.pause().stop().destroy();
	}
}
