/*
 * Tests RadioActivity, the programme list of one station, against StubServer. The shadow player
 * reports every audio as a 2000 ms clip. Before each test the radio home is opened, because
 * playback goes through the static RadioStationFragment.player. Then 中国之声 (id 101) is opened, and
 * the test waits until its first page of five rows is listed. After each test both screens are
 * torn down, the programme screen first. One test walks through paging, play, seek, pause, resume,
 * moving on to the next programme, the continuous-play setting and sharing. The other checks that
 * a row tap survives a clock tick between two fast-tap checks.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.inRow;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.tap;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.db.ReadRadioDB;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastSettingActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioPlayer;
import com.lordanix.xhxw.ui.util.CommonUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

	private ActivityController<HomeActivity> home;
	private ActivityController<RadioActivity> radio;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** The radio home (whose player the station's screen shares), then 中国之声's programmes. */
	@Before
	public void open() throws Exception {
		Radio.playableAudio();
		home = Radio.home();
		Context context = RuntimeEnvironment.getApplication();
		radio = Robolectric.buildActivity(RadioActivity.class, RadioActivity.getIntent(context, "101", "中国之声")).setup();
		// Five rows is one full page. Waiting for them keeps the tests from reading a list that is
		// still loading.
		Wait.until(() -> Radio.rows(radio.get().findViewById(R.id.list)) == 5);
	}

	@After
	public void close() {
		radio.pause().stop().destroy();
		home.pause().stop().destroy();
	}

	/**
	 * Advances the main looper's clock by the given milliseconds and runs every task due by then.
	 * With 0 it runs only what is already due.
	 */
	private static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void theProgrammesPageAndPlayPauseSeekAndGoOnToTheNext() throws Exception {
		Activity activity = radio.get();
		RadioPlayer player = RadioStationFragment.player;
		View list = activity.findViewById(R.id.list);
		// Newest first, five a page; the second page has the last two, the third none.
		assertNotNull(text(Radio.laidOut(activity).getWindow().getDecorView(), "今晚"));
		// The station has seven programmes at five per page. The first tap adds two rows, making
		// seven. The second tap returns none, and the 加载更多 footer disappears.
		tap(text(activity.getWindow().getDecorView(), "加载更多"));
		Wait.until(() -> Radio.rows(list) == 7);
		// The screen is laid out again before searching, so the footer's visibility is current.
		tap(text(Radio.laidOut(activity).getWindow().getDecorView(), "加载更多"));
		Wait.until(() -> text(Radio.laidOut(activity).getWindow().getDecorView(), "加载更多") == null);
		assertEquals(7, Radio.rows(list));

		View first = inRow(activity, "今晚", R.id.rl_radio_root);
		tap(first);
		Wait.until(() -> player.isPlaying());
		assertEquals("r10107", player.getAudioid());
		assertTrue(first.findViewById(R.id.radio_playing_layout).isShown());
		SeekBar bar = (SeekBar) first.findViewById(R.id.seekbar_play);
		// Half the bar's maximum should put the player at 2000 / 2 = 1000 ms, checked to within 50
		// ms once idleFor(0) has run the posted seek.
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idleFor(0);
		assertEquals(Radio.CLIP_MS / 2, player.mediaPlayer.getCurrentPosition(), 50);

		tap(first);
		// Tapping the playing row pauses it and shows its stop layout. The next tap resumes
		// playback.
		Wait.until(() -> !player.isPlaying() && first.findViewById(R.id.radio_stop_layout).isShown());
		tap(first);
		Wait.until(() -> player.isPlaying());
		// Heard to its end: marked read, and the next one plays.
		idleFor(Radio.CLIP_MS);
		Wait.until(() -> "r10106".equals(player.getAudioid()) && player.isPlaying());
		assertNotNull(ReadRadioDB.getReadNewsByNewsId(activity, "r10107"));
		TextView title = (TextView) first.findViewById(R.id.tv_name);
		assertEquals(activity.getResources().getColor(R.color.title_read), title.getCurrentTextColor());

		// Continuous play switched off: the next one ends playing.
		ActivityController<RadioBroadcastSettingActivity> setting = Robolectric
				.buildActivity(RadioBroadcastSettingActivity.class).setup();
		// Tapping the checkbox switches continuous play off. The settings screen is closed before
		// r10106 ends, so its end stops the player instead of moving on.
		tap(setting.get().findViewById(R.id.cb_radio_play_next));
		setting.pause().stop().destroy();
		idleFor(Radio.CLIP_MS);
		Wait.until(() -> !player.isPlaying());
		assertEquals("r10106", player.getAudioid());

		tap(inRow(activity, "今晚", R.id.iv_share_layout));
		// The share button in a row opens a popup window, checked through the application shadow.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** A row's tap checks for fast taps once: a millisecond between the checks drops nothing. */
	@Test
	public void aTapOnAProgrammeIsNotDroppedWhenTheClockMoves() throws Exception {
		// This row's click is bypassed. The test clears the last-click time and runs the fast-tap
		// check itself, then waits 5 ms. It then calls onItemClickPlay directly with the view
		// holder kept in the row's tag. Playback must still start, so the play path itself does
		// not drop the tap on a second check.
		View first = inRow(radio.get(), "今晚", R.id.rl_radio_root);
		// The row's listener has let the tap through; then the clock moves on.
		Radio.aWhileLater();
		assertFalse(CommonUtils.isFastDoubleClick());
		Thread.sleep(5);
		radio.get().onItemClickPlay(0, (AdapterRadio.ViewHolderRadio) first.getTag());
		Wait.until(() -> RadioStationFragment.player.isPlaying());
	}
}
