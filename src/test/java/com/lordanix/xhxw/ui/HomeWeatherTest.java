/*
 * Checks the weather strip in the home screen's head. head() waits until the weather block is
 * visible, requires the separate weatherBar to be gone, and reads the four text fields in order.
 * With the default city, the strip must show full weather and an icon. With a stored city the
 * server has no weather for, the fields and icon must stay empty, yet Constants.weather must still
 * name that city and the hot list must still load. noWeatherYet clears the static weather and city
 * before every test so a value from an earlier test cannot skip the fetch.
 */
package com.lordanix.xhxw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.xhxw.Screens;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.Wait;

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
public class HomeWeatherTest {

	@Rule
	public Screens screens = new Screens();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void noWeatherYet() {
		Constants.weather = null;
		Constants.cityBean = null;
	}

	/** The home head's weather: city, text, temperatures, wind, once the task has shown it. */
	static String[] head(final HomeActivity home) throws Exception {
		final View head = home.findViewById(R.id.home_head);
		// head() only returns once the weather block has become visible. This makes it the wait
		// for the asynchronous weather load as well.
		Wait.until(() -> head.findViewById(R.id.weather_parent).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, head.findViewById(R.id.weatherBar).getVisibility());
		int[] ids = { R.id.head2_weather_city, R.id.head2_weather_text, R.id.head2_weather_temp,
				R.id.head2_weather_wind };
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = ((TextView) head.findViewById(ids[i])).getText().toString();
		}
		return texts;
	}

	@Test
	public void headShowsTheWeatherOfBeijingAtStart() throws Exception {
		HomeActivity home = screens.home();
		assertEquals("北京 晴 -3℃～8℃ 北风3-4级", String.join(" ", head(home)));
		assertNotNull(((ImageView) home.findViewById(R.id.head2_weather_icon)).getDrawable());
	}

	@Test
	public void aCityWithoutWeatherLeavesTheHeadEmptyAndTheScreenWorks() throws Exception {
		// commit() writes the city synchronously before the screen is created, so the screen finds
		// it when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("weather_city", 0).edit()
				.putString("city", "拉萨").commit();
		final HomeActivity home = screens.home();
		// Four empty fields joined with single spaces give three spaces. So "   " means every
		// field is blank.
		assertEquals("   ", String.join(" ", head(home)));
		assertNull(((ImageView) home.findViewById(R.id.head2_weather_icon)).getDrawable());
		assertEquals("拉萨", Constants.weather.getCity());
		// The list adapter being set proves the rest of the screen still loaded after the weather
		// came back empty.
		Wait.until(() -> ((ListView) home.findViewById(R.id.home_list)).getAdapter() != null);
	}
}
