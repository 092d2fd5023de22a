/*
 * Checks that confirming the exit prompt on the home screen ends the whole app, including a screen
 * that was already in the background. A list screen is set up and stopped first. Back is then
 * pressed on a home screen from the Screens rule, and the prompt's positive button is clicked.
 * After the main looper has run, the static Constants.isExit flag must be set and home must be
 * finishing. The list screen must also finish once it comes back to the foreground. Because the
 * flag is static, stay() clears it after each test so no later test starts in the exiting state.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Rule
	public Screens screens = new Screens();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@After
	public void stay() {
		Constants.isExit = false;
	}

	@Test
	public void backAsksAndOkClosesEveryScreen() {
		ActivityController<EntityListActivity> list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("categoryKey", "category_2")).setup();
		// Stopping the list screen here means the later restart() runs its return-to-foreground
		// path. That path is where it must react to the flag set by the home screen.
		list.pause().stop();
		HomeActivity home = screens.start(HomeActivity.class, new Intent());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click may post its work to the main looper. Idling runs that work, so the
		// asserts see its effects.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constants.isExit);
		assertTrue(home.isFinishing());

		// Bringing the stopped screen back through restart, start and resume is what the assert
		// below requires to finish it.
		list.restart().start().resume();
		assertTrue(list.get().isFinishing());
	}
}
