package com.lordanix.xhxw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordanix.xhxw.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts screens as the program does and pauses them after the test, as leaving them would: the
 * home screen's carousel timer stops on pause, and a carousel fling never ends on the paused looper,
 * so a home left running would slow every later test of the run.
 */
public class Screens extends ExternalResource {

	private final List<ActivityController<?>> started = new ArrayList<>();

	public <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** The manifest's launcher screen, the home screen. */
	public HomeActivity home() {
		Context context = RuntimeEnvironment.getApplication();
		return start(HomeActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	@Override
	protected void after() {
		for (ActivityController<?> controller : started) {
			controller.pause();
		}
	}
}
