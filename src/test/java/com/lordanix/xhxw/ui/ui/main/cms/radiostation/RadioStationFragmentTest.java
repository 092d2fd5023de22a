/*
 * Tests the radio home fragment inside HomeActivity against StubServer. It covers the groups, the
 * header for today's programme with its play and pause, the share popup, and the buttons that open
 * the programme list, settings and recorder. A second test maps group slots to screens. A third
 * calls the header's play path directly after a clock tick. A fourth starts the home while the
 * server is unreachable and checks that the retry view reloads it. The shadow player is set up
 * before each test, and close destroys the home only when a test built one.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.image;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.inRow;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.started;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.tap;
import static com.lordanix.xhxw.ui.ui.main.cms.radiostation.Radio.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordanix.xhxw.Unreachable;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast.RadioBroadcastSettingActivity;
import com.lordanix.xhxw.ui.util.CommonUtils;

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
public class RadioStationFragmentTest {

	/**
	 * Set by each test so close can tear it down. It stays null if the test failed before building
	 * the home.
	 */
	private ActivityController<HomeActivity> home;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void audio() {
		Radio.playableAudio();
	}

	@After
	public void close() {
		if (home != null) {
			home.pause().stop().destroy();
		}
	}

	/**
	 * Joins the started class name with its newsid and title extras, so one assertEquals checks
	 * the target and both extras. A missing extra shows as "null".
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName() + " " + intent.getStringExtra("newsid") + " "
				+ intent.getStringExtra("title");
	}

	@Test
	public void theHomeListsTheGroupsAndPlaysSharesAndOpensTodaysProgramme() throws Exception {
		home = Radio.home();
		Activity activity = home.get();
		View screen = activity.getWindow().getDecorView();
		assertNotNull(text(screen, "新闻广播"));
		assertNotNull(text(screen, "音乐广播"));
		// Today's programme: the stand-in's newest.
		assertEquals("古典音乐欣赏", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("经典音乐", ((TextView) activity.findViewById(R.id.radio_today_recommend_tv)).getText().toString());

		// The first tap on the header plays r20201 and swaps in the stop icon. The second tap
		// pauses it and restores the play icon.
		tap(activity.findViewById(R.id.rl_radio_root));
		Wait.until(() -> RadioStationFragment.player.isPlaying());
		assertEquals("r20201", RadioStationFragment.player.getAudioid());
		assertEquals(R.drawable.ic_stopaudio, image(activity.findViewById(R.id.iv_radio_play)));
		assertTrue(activity.findViewById(R.id.radio_playing_layout).isShown());
		tap(activity.findViewById(R.id.rl_radio_root));
		Wait.until(() -> image(activity.findViewById(R.id.iv_radio_play)) == R.drawable.ic_playaudio);
		assertFalse(RadioStationFragment.player.isPlaying());

		tap(activity.findViewById(R.id.iv_share));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		tap(activity.findViewById(R.id.iv_curlist));
		// The list button opens RadioActivity for type 202, 经典音乐, the type of today's programme.
		assertEquals(RadioActivity.class.getName() + " 202 经典音乐", screen(started(activity)));
		tap(activity.findViewById(R.id.radio_setting_iv));
		assertEquals(RadioBroadcastSettingActivity.class.getName(), started(activity).getComponent().getClassName());
		tap(activity.findViewById(R.id.iv_start_recording));
		assertEquals(StartRecordingActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void aSlotOpensItsStationAndAnEmptySlotOrMoreTheWholeGroup() throws Exception {
		home = Radio.home();
		Activity activity = home.get();
		// The first slot of 音乐广播 opens its first station, 201 音乐之声.
		tap(inRow(activity, "音乐广播", R.id.ll_item1));
		assertEquals(RadioActivity.class.getName() + " 201 音乐之声", screen(started(activity)));
		// The group has two stations: its third slot is empty.
		tap(inRow(activity, "音乐广播", R.id.ll_item3));
		assertEquals(RadioTypeListActivity.class.getName() + " 2 音乐广播", screen(started(activity)));
		// The list icon of 新闻广播 opens the whole group 1, just as the empty slot opened group 2.
		tap(inRow(activity, "新闻广播", R.id.iv_list));
		assertEquals(RadioTypeListActivity.class.getName() + " 1 新闻广播", screen(started(activity)));
	}

	/** The header's tap checks for fast taps once: a millisecond between the checks drops nothing. */
	@Test
	public void aTapOnTodaysProgrammeIsNotDroppedWhenTheClockMoves() throws Exception {
		home = Radio.home();
		// fragment.holder is the header's view holder, passed with an item for r20201 carrying an
		// audio address.
		RadioStationFragment fragment = Radio.fragment(home.get());
		DataRadioBroadcaseNew item = new DataRadioBroadcaseNew();
		item.setDocID("r20201");
		item.setM4v("http://mobile-backend.example/api/radio/audio?id=r20201");
		// The tap's listener has let it through; then the clock moves on.
		Radio.aWhileLater();
		// The header's check uses a 200 ms interval. After it passes, 5 ms go by before
		// onItemClickPlay runs, and the play must still start.
		assertFalse(CommonUtils.isFastDoubleClick(200));
		Thread.sleep(5);
		fragment.onItemClickPlay(0, fragment.holder, item);
		Wait.until(() -> RadioStationFragment.player.isPlaying());
	}

	@Test
	public void withoutTheServerTheDefaultViewOffersARetry() throws Exception {
		String error = RuntimeEnvironment.getApplication().getString(R.string.default_view_error);
		// The home is built and its error text awaited inside Unreachable.during, so the first
		// load fails and the default view shows. The retry tap happens only after the lambda has
		// returned.
		home = Unreachable.during(() -> {
			ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
			Wait.until(() -> text(Radio.laidOut(started.get()).getWindow().getDecorView(), error) != null);
			return started;
		});
		tap(home.get().findViewById(R.id.def_view));
		// A successful retry lists 新闻广播 and hides the default view.
		Wait.until(() -> text(Radio.laidOut(home.get()).getWindow().getDecorView(), "新闻广播") != null);
		assertFalse(home.get().findViewById(R.id.def_view).isShown());
	}
}
