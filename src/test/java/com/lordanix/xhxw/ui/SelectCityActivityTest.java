/*
 * Robolectric tests for the city picker: reaching it from the home screen's weather area, the
 * lettered grouping and side index of the city list, and the prefix search box. Before each test
 * the shared weather fields in Constants are cleared. The stub server is started once for the
 * class. The helpers open the picker directly, find a city's row by name, and read the city the
 * picker saved to the "weather_city" preferences. The first test chains home screen, picker and
 * home screen again through the intents each one starts.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordanix.xhxw.Screens;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;
import com.lordanix.xhxw.entity.CityBean;
import com.lordanix.xhxw.ui.adapter.CitySearchAdapter;
import com.lordanix.xhxw.ui.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

	/**
	 * Supplies the home screen and starts later screens; the first test uses it to get a
	 * HomeActivity and to relaunch one with the picker's intent.
	 */
	@Rule
	public Screens screens = new Screens();

	@BeforeClass
	public static void server() {
		// Started once for the whole class rather than before each test.
		StubServer.start();
	}

	@Before
	public void noWeatherYet() {
		// Both fields are static, so values left by an earlier test would carry over; the first
		// test expects the home screen to start on 北京.
		Constants.weather = null;
		Constants.cityBean = null;
	}

	private static SelectCityActivity open() {
		// setup() takes the picker through create, start and resume, so its views are laid out
		// before the test reads them.
		return Robolectric.buildActivity(SelectCityActivity.class).setup().get();
	}

	/**
	 * Letter tag rows are CityBeans too, so they are compared like cities and the first row with
	 * the name wins; a missing city fails the test with its name instead of returning -1.
	 */
	private static int positionOf(ListView list, String city) {
		for (int i = 0; i < list.getCount(); i++) {
			if (city.equals(((CityBean) list.getItemAtPosition(i)).getCity())) {
				return i;
			}
		}
		throw new AssertionError(city + " not in the list");
	}

	private static String storedCity() {
		// Reads the "city" key from the "weather_city" preferences in private mode (0); null while
		// the picker has saved nothing.
		return RuntimeEnvironment.getApplication().getSharedPreferences("weather_city", 0).getString("city", null);
	}

	@Test
	public void choosingACityShowsItsWeatherOnTheHomeScreen() throws Exception {
		HomeActivity home = screens.home();
		// head(home) gives the weather header's texts, and index 0 is the city name.
		assertEquals("北京", HomeWeatherTest.head(home)[0]);
		// Tapping the weather area must start the picker, not change the weather in place.
		home.findViewById(R.id.weather_parent).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), intent.getComponent().getClassName());

		// The picker is built from the intent the home screen started, so any extras it set arrive
		// too.
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
		ListView list = select.findViewById(R.id.list);
		int position = positionOf(list, "上海");
		// The position doubles as the id and the row view is null; the click must both save 上海 and
		// start the home screen.
		list.performItemClick(null, position, position);
		assertEquals("上海", storedCity());
		intent = shadowOf(select).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

		home = screens.start(HomeActivity.class, intent);
		// The relaunched home screen must show 上海's city, weather, temperature range and wind,
		// joined by spaces.
		assertEquals("上海 小雨 6℃～11℃ 东北风3-4级", String.join(" ", HomeWeatherTest.head(home)));
	}

	@Test
	public void citiesAreGroupedAToZUnderDisabledLettersThatTheIndexFinds() throws Exception {
		SelectCityActivity select = open();
		ListView list = select.findViewById(R.id.list);
		SelectCityAdapter adapter = (SelectCityAdapter) list.getAdapter();
		String letter = null;
		String last = "";
		List<String> letters = new ArrayList<String>();
		// Each tag row must be disabled and recorded in alphaIndexer at its own position; each
		// city row must be enabled, start with the current letter and have pinyin strictly greater
		// than the row before it.
		for (int i = 0; i < adapter.getCount(); i++) {
			CityBean city = adapter.getItem(i);
			assertEquals(!city.isTag(), adapter.isEnabled(i));
			if (city.isTag()) {
				letter = city.getCity();
				letters.add(letter);
				assertEquals(i, (int) adapter.alphaIndexer.get(letter));
			} else {
				assertEquals(letter, city.getPinyin().substring(0, 1).toUpperCase());
				assertTrue(last + " before " + city.getPinyin(), last.compareTo(city.getPinyin()) < 0);
			}
			// last is set on tag rows too, so the first city after a tag is compared against the
			// tag's pinyin.
			last = city.getPinyin();
		}
		assertEquals("[B, C, D, F, G, H, J, K, L, N, Q, S, T, W, X, Z]", letters.toString());
		// Sixteen letter groups and 36 cities give 36 + 16 = 52 rows.
		assertEquals(36 + letters.size(), adapter.getCount());
		// Row 0 is the B tag, so row 1 is the first B city.
		assertEquals("北京", adapter.getItem(1).getCity());

		// Sliding onto "S" of the index bar scrolls the list to the S group and shows the letter.
		LinearLayout indicator = select.findViewById(R.id.indicator);
		// The test takes child 1 + ('S' - 'A') = 1 + 18 = 19, assuming one child ahead of A and
		// one child per letter from A on.
		View s = indicator.getChildAt(1 + 'S' - 'A');
		// The vertical middle of the child, at x 5, lands inside it whatever its height.
		float y = (s.getTop() + s.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y, 0));
		// The list selection must land on the S tag row recorded by alphaIndexer.
		assertEquals((int) adapter.alphaIndexer.get("S"), list.getSelectedItemPosition());
		// The letter appears in a popup window, which the application shadow reports as the latest
		// one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("S", ((TextView) popup.getContentView()).getText().toString());
	}

	@Test
	public void theSearchBoxListsTheCitiesWhoseNameStartsWithTheText() throws Exception {
		SelectCityActivity select = open();
		final ListView results = select.findViewById(R.id.search_list);
		((EditText) select.findViewById(R.id.search_edit)).setText("长");
		// The results list replaces the city list as soon as text is typed, but its rows arrive
		// later, so their count is waited for.
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.list).getVisibility());
		Wait.until(() -> results.getCount() == 2);
		CitySearchAdapter adapter = (CitySearchAdapter) results.getAdapter();
		assertEquals("长春", ((CityBean) adapter.getItem(0)).getCity());
		assertEquals("长沙", ((CityBean) adapter.getItem(1)).getCity());

		// Clicking the second result saves 长沙, sets the flag isFlush reports on the shared city
		// bean and starts the home screen.
		results.performItemClick(null, 1, 1);
		assertEquals("长沙", storedCity());
		assertTrue(Constants.cityBean.isFlush());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		((EditText) select.findViewById(R.id.search_edit)).setText("");
		// Emptying the box hides the results and shows the full city list again.
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.list).getVisibility());
	}
}
