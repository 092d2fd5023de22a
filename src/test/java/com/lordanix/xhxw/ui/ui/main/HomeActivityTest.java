/*
 * Checks the newer home's two-step back exit. The first back press only shows the app_exit_tip
 * toast. The second finishes this home and an already running ForeignLanguageHomeActivity as well,
 * and starts no screen. Once both controllers are destroyed, the static flags isStart and
 * isForeignStart read false, so those flags follow the activities' lifecycle.
 */
package com.lordanix.xhxw.ui.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Sends a back key-up straight to onKeyUp. Its return value says whether the home consumed the
	 * key, which both presses must do.
	 */
	private static boolean back(HomeActivity home) {
		return home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theNewerHomeOpensAndBackTwiceClosesEveryScreen() throws Exception {
		// The foreign home is built first so that the second back press can be seen finishing it
		// as well as the home.
		ActivityController<ForeignLanguageHomeActivity> other = Robolectric
				.buildActivity(ForeignLanguageHomeActivity.class).setup();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertTrue(HomeActivity.isStart());
		assertNotNull(home.findViewById(R.id.home_content));

		assertTrue(back(home));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_exit_tip),
				ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		assertTrue(back(home));
		assertTrue(home.isFinishing());
		assertTrue(other.get().isFinishing());
		// Leaving the app opens no home screen again.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(other.get()).getNextStartedActivity());

		controller.destroy();
		other.destroy();
		assertFalse(HomeActivity.isStart());
		assertFalse(ForeignLanguageHomeActivity.isForeignStart());
	}
}
