package com.lordanix.xhxw.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;

import com.lordanix.xhxw.Wait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's way to the bottom bar's screens: the launcher's home screen, once its first load
 * has arrived, then a tab. The home is paused as the started screen covers it, which stops its
 * carousel's timer (a carousel fling never ends on the paused looper).
 */
class BottomBar {

	static ActivityController<HomeActivity> home() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
		final Gallery gallery = home.get().findViewById(R.id.home_top_gallery);
		Wait.until(() -> gallery.getAdapter() != null);
		return home;
	}

	/** Clicks the view (a tab of the bottom bar, or the carousel's item) and returns the intent it starts. */
	static Intent click(ActivityController<HomeActivity> home, Runnable click) {
		click.run();
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		home.pause();
		return started;
	}

	/** Clicks the tab of the home screen's bottom bar and returns the intent it starts. */
	static Intent tab(final int id) throws Exception {
		final ActivityController<HomeActivity> home = home();
		return click(home, () -> home.get().findViewById(id).performClick());
	}
}
