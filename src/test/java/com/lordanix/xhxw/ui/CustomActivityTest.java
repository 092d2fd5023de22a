/*
 * Exercises the channel customisation screen. Its list holds customised and uncustomised
 * categories, split by a header row whose position the adapter reports through getTag, under a
 * weather head filled from Constants.weather. Drags are a down and an up event: a vertical drop
 * that crosses the header flips the row's custom status, and an up far to the left removes the
 * row. A further test counts the receivers for the "Exit" action across pause and resume.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordanix.weather.Weather;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.ui.adapter.CustomAdapter;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

	@After
	public void noWeather() {
		// Constants.weather is static, so a value set by one test would otherwise reach the next.
		Constants.weather = null;
	}

	/** Started as the push notification's default intent starts it. */
	private static CustomActivity start() {
		return Robolectric.buildActivity(CustomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)).setup().get();
	}

	private static String name(CustomAdapter adapter, int position) {
		return adapter.getItem(position).getCategoryName();
	}

	@Test
	public void channelListShowsBothGroupsUnderTheWeatherHead() {
		// Only the city, 北京, is checked below.
		Constants.weather = new Weather(new Date(), "北京", new Date(), 22, 31, "多云", 0, "南风3级", null);
		CustomActivity custom = start();
		assertEquals("北京", ((TextView) custom.findViewById(R.id.head2_weather_city)).getText().toString());
		CustomAdapter adapter = (CustomAdapter) custom.getListAdapter();
		// 17 rows: the 已定制 header at 0, nine customised rows 1 to 9, the 未定制 header at 10, and six
		// rows 11 to 16.
		assertEquals(17, adapter.getCount());
		assertEquals("已定制", name(adapter, 0));
		assertEquals("未定制", name(adapter, 10));
		assertEquals(10, adapter.getTag());
	}

	@Test
	public void dragAcrossTheHeaderChangesTheStateAndASidewaysDragRemovesTheRow() {
		CustomActivity custom = start();
		DragAndDropListView list = (DragAndDropListView) custom.getListView();
		CustomAdapter adapter = (CustomAdapter) custom.getListAdapter();
		// Scrolling to row 6 lays out rows around 7 to 12; middle() reads laid-out children only,
		// and would get null for a row off screen.
		list.setSelection(6);
		ShadowLooper.idleMainLooper();

		// 汽车 (row 9) dropped on 热推 (row 12), below the header at 10: no longer customised.
		Category car = adapter.getItem(9);
		drag(list, 9, 12, false);
		// With row 9 moved below it, the header shifts up from 10 to 9, and the car row ends at 12
		// with status 0.
		assertEquals(9, adapter.getTag());
		assertEquals("未定制", name(adapter, 9));
		assertEquals(12, adapter.getPosition(car));
		assertEquals(0, (int) car.getCustomStatus());

		// 头条 (row 10) dropped on 娱乐 (row 8), above the header: customised.
		Category top = adapter.getItem(10);
		// Row 10 is now the first row under the header at 9; dropped at 8 it joins the customised
		// group, and the header returns to 10.
		drag(list, 10, 8, false);
		assertEquals(10, adapter.getTag());
		assertEquals(8, adapter.getPosition(top));
		assertEquals(1, (int) top.getCustomStatus());

		// Leaving sideways by more than half the width removes the row; the header moves up.
		Category row = adapter.getItem(7);
		// The up comes at 10% of the width after a down at 90%, a sideways move of 80% of the
		// width.
		drag(list, 7, 7, true);
		assertEquals(16, adapter.getCount());
		assertEquals(-1, adapter.getPosition(row));
		// One row fewer leaves 16, and the header at 10 moves up to 9.
		assertEquals(9, adapter.getTag());
		assertEquals("未定制", name(adapter, 9));
	}

	@Test
	public void theExitReceiverIsHeldOnlyWhileTheScreenIsInFront() {
		ActivityController<CustomActivity> custom = Robolectric.buildActivity(CustomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)).setup();
		// A full pause and resume after setup must leave exactly one receiver, so resuming does
		// not add a second one.
		custom.pause().resume();
		assertEquals(1, exitReceivers());
		custom.pause();
		assertEquals(0, exitReceivers());
	}

	private static long exitReceivers() {
		// Counts every registered receiver whose filter has the action "Exit".
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.getIntentFilter().hasAction("Exit")).count();
	}

	/** Presses the right third of row from, moves to row to (sideways to the left edge) and lifts. */
	private static void drag(DragAndDropListView list, int from, int to, boolean sideways) {
		ShadowLooper.idleMainLooper();
		long time = SystemClock.uptimeMillis();
		float right = list.getWidth() * 0.9f;
		// No ACTION_MOVE is sent; the list has to act on the jump from the down straight to the
		// up.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, right, middle(list, from), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP,
				sideways ? list.getWidth() * 0.1f : right, middle(list, to), 0));
	}

	private static float middle(DragAndDropListView list, int position) {
		// getChildAt counts from the first visible row: with row 6 first visible, row 9 is child
		// 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}
}
