/*
 * Drives the app's entry screens and checks which screen each one leads to, and when. It advances
 * the main looper's clock in steps and reads the next started intent. TsActDetailActivity2
 * finishes at once and hands over to TsActDetailActivity, which opens the foreign-language home
 * after one second. WXEntryActivity opens a home after two seconds, and the device locale decides
 * which one. Each timed test idles just short of the delay, checks that nothing has started yet,
 * then idles the rest of it.
 */
package com.lordanix.xhxw.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordanix.xhxw.ui.ui.main.HomeActivity;
import com.lordanix.xhxw.ui.ui.main.forelanguage.activity.ForeignLanguageHomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

	/**
	 * Gives the class name of the next started activity, or null when none is queued. Robolectric
	 * removes the intent it returns, so a second call reports only a later start, which the final
	 * check in the welcome test relies on.
	 */
	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tsActDetailActivity2LeadsToTheForeignHomeAfterASecond() {
		Activity first = Robolectric.buildActivity(TsActDetailActivity2.class).setup().get();
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(TsActDetailActivity.class.getName(), next.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(TsActDetailActivity.class, next).setup().get();
		// Idling 900 ms and then 100 ms brackets the one-second delay. A start by 900 ms would
		// mean the delay is shorter, and no start by 1000 ms would mean it is longer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(nextStarted(detail));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ForeignLanguageHomeActivity.class.getName(), nextStarted(detail));
		assertTrue(detail.isFinishing());
	}

	/** Robolectric's device speaks English: the foreign-language edition. */
	@Test
	public void wxEntryWelcomesThenOpensTheHomeOfTheDevicesLanguage() {
		Activity welcome = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(nextStarted(welcome));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ForeignLanguageHomeActivity.class.getName(), nextStarted(welcome));
		assertTrue(welcome.isFinishing());
		assertNull(nextStarted(welcome));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void onAChineseDeviceTheWelcomeOpensTheChineseHome() {
		Activity welcome = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(HomeActivity.class.getName(), nextStarted(welcome));
	}
}
