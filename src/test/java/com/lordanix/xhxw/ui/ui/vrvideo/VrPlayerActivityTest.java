/*
 * Checks the VR player screen: the loading state, how the controls follow the media player,
 * seeking, pausing with the activity's lifecycle, touch handling, and rejected URLs. playing()
 * registers a 60-second length for the video with Robolectric's media player and opens the screen.
 * Because there is no GL, it then has the renderer reload its source so the player gets the video,
 * and it waits for the controls. Time is advanced with idle, which moves the main looper's clock
 * so the player's progress and the screen's updates run.
 */
package com.lordanix.xhxw.ui.ui.vrvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Quaternion;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VrPlayerActivityTest {

	/** The panoramic video the stand-in server serves (60 s). */
	private static final String VIDEO = "http://m.news.cn/vr/panorama.mp4";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * With a null URL no extra is added, which is how the tests reach the missing-URL case.
	 */
	private static ActivityController<VrPlayerActivity> open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrPlayerActivity.class);
		if (url != null) {
			intent.putExtra(VrPlayerActivity.URL, url);
		}
		return Robolectric.buildActivity(VrPlayerActivity.class, intent).setup();
	}

	/**
	 * Opens the player on the video and waits for its controls. The host's MediaPlayer is told the
	 * video's length. Robolectric has no GL, so no GL thread sets up the renderer's scene, which
	 * ends by handing the source to the player: the test has the renderer reload its source,
	 * which hands it over the same way without GL.
	 */
	private static ActivityController<VrPlayerActivity> playing() throws Exception {
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so the player
		// prepares at once with a 60-second length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<VrPlayerActivity> controller = open(VIDEO);
		VrPlayerActivity activity = controller.get();
		// Until the source reaches the player, the spinner shows and the controls stay invisible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vr_loading_pb).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.vr_media_cotrolled_lo).getVisibility());
		activity.mRenderer.reloadSource();
		// The controls becoming visible is the sign that preparation has finished.
		Wait.until(() -> activity.findViewById(R.id.vr_media_cotrolled_lo).getVisibility() == View.VISIBLE);
		return controller;
	}

	private static String time(VrPlayerActivity activity) {
		return ((TextView) activity.findViewById(R.id.vr_play_time)).getText().toString();
	}

	private static void idle(int seconds) {
		// idleFor advances the looper clock by the given time and runs every task due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void theControlsAppearWhenPreparedAndFollowThePlay() throws Exception {
		VrPlayerActivity activity = playing().get();
		assertEquals(View.GONE, activity.findViewById(R.id.vr_loading_pb).getVisibility());
		assertTrue(activity.mRenderer.getPlayerDelegate().isPlaying());

		// After about 10 s of the 60: the time and the bar in percent.
		idle(10);
		// Ten seconds into sixty may show as 0:09 or 0:10, depending on when the last update ran.
		// The bar shows 10/60 = 16.67 %, truncated to 16.
		assertTrue(time(activity), time(activity).matches("0:(09|10)/1:00"));
		assertEquals(16, ((SeekBar) activity.findViewById(R.id.vr_play_progressb)).getProgress());
	}

	@Test
	public void playPauseSeekAndTheScreenDriveThePlayer() throws Exception {
		ActivityController<VrPlayerActivity> controller = playing();
		VrPlayerActivity activity = controller.get();
		View play = activity.findViewById(R.id.vr_play_btn);
		play.performClick();
		assertFalse(activity.mRenderer.getPlayerDelegate().isPlaying());
		// Pausing switches the button's image to the play icon.
		assertEquals(R.drawable.icon_radiobroadcast_play_default,
				shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
		idle(5);
		// Playback was paused at the start, so after 5 s of idle time the clock still reads 0:00.
		assertEquals("0:00/1:00", time(activity));
		play.performClick();
		assertTrue(activity.mRenderer.getPlayerDelegate().isPlaying());

		// Dragging the seek bar to 50 % seeks to the middle of the video, then plays on.
		SeekBar bar = activity.findViewById(R.id.vr_play_progressb);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// The listener is driven by hand the way a drag would drive it. Tracking starts, progress
		// is set to 50, and tracking stops, which seeks to 50 % of 60 s, i.e. 30 s.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(50);
		listener.onStopTrackingTouch(bar);
		Wait.until(() -> "0:30/1:00".equals(time(activity)));
		assertTrue(activity.mRenderer.getPlayerDelegate().isPlaying());

		// The player pauses and resumes with the screen.
		controller.pause();
		assertFalse(activity.mRenderer.getPlayerDelegate().isPlaying());
		controller.resume();
		assertTrue(activity.mRenderer.getPlayerDelegate().isPlaying());
	}

	private static void touch(VrPlayerActivity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now. It is recycled once
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aDragTurnsTheViewAndATapAfterItTogglesTheControls() throws Exception {
		VrPlayerActivity activity = playing().get();
		View controls = activity.findViewById(R.id.vr_media_cotrolled_lo);
		// A separate Quaternion is built from the current orientation, so the value after the drag
		// is compared with a fixed one.
		Quaternion before = new Quaternion(activity.mRenderer.getHolder().getOrientation());

		// Down, two moves and up, with x going from 100 to 260. This is a drag, so the controls
		// stay as they were and the y component of the orientation changes.
		touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
		touch(activity, MotionEvent.ACTION_MOVE, 160, 100);
		touch(activity, MotionEvent.ACTION_MOVE, 260, 100);
		touch(activity, MotionEvent.ACTION_UP, 260, 100);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertNotEquals(before.y, activity.mRenderer.getHolder().getOrientation().y, 1e-6);

		// Down and up at the same point make a tap, and each tap toggles the controls: first to
		// invisible, then back to visible.
		touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
		touch(activity, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.INVISIBLE, controls.getVisibility());
		touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
		touch(activity, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, controls.getVisibility());
	}

	@Test
	public void aMissingUrlIsSaidAndAnUnsupportedOneEndsTheScreen() {
		// Without a URL the screen shows a toast, creates no renderer, and stays open.
		VrPlayerActivity missing = open(null).get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cant_find_video_resources),
				ShadowToast.getTextOfLatestToast());
		assertNull(missing.mRenderer);
		assertFalse(missing.isFinishing());

		// A .txt URL counts as an unsupported type. The screen shows a toast and finishes.
		VrPlayerActivity unsupported = open("http://m.news.cn/vr/panorama.txt").get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cant_support_file_type),
				ShadowToast.getTextOfLatestToast());
		assertTrue(unsupported.isFinishing());
	}

	@Test
	public void backOpensTheHomeOfTheLanguageWhenNoneRuns() {
		VrPlayerActivity activity = open(null).get();
		// Releasing back when no other screen runs starts the home screen that matches the
		// device's language.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Robolectric's device speaks English.
		assertEquals(ForeignLanguageHomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
