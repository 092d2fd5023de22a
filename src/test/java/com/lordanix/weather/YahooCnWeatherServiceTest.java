/*
 * Checks YahooCnWeatherService against the pages StubServer answers, and the server is started
 * once for the class. Each Weather is compared field by field: city, text, low, high, wind, the
 * icon code from getUrl, and the date. Dates are compared by day only, the expected day being
 * getDateAfter(today, n) with n = 0 for the plain getters, 1 for Mt and 2 for Ht.
 */
package com.lordanix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YahooCnWeatherServiceTest {

	private final YahooCnWeatherService service = new YahooCnWeatherService();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static void assertWeather(Weather weather, String city, String text, int low, int high,
			String wind, String icon, int daysAhead) {
		assertEquals(city, weather.getCity());
		assertEquals(text, weather.getText());
		assertEquals(low, weather.getLow());
		assertEquals(high, weather.getHigh());
		assertEquals(wind, weather.getWind());
		assertEquals(icon, weather.getUrl());
		// Formatting both sides as yyyy-MM-dd ignores the time of day.
		assertEquals(day(YahooCnWeatherService.getDateAfter(new Date(), daysAhead)), day(weather.getDate()));
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	@Test
	public void thePageGivesTodayTomorrowAndTheDayAfter() {
		// One city page yields three days: the plain getter gives today, Mt tomorrow and Ht the
		// day after.
		assertWeather(service.getWeathersFromSource("北京"), "北京", "晴", -3, 8, "北风3-4级", "0", 0);
		assertWeather(service.getWeatherMtsFromSource("北京"), "北京", "多云", -2, 9, "微风", "1", 1);
		assertWeather(service.getWeatherHtsFromSource("北京"), "北京", "小雪", -6, 1, "北风4-5级", "14", 2);
	}

	@Test
	public void aPageWithoutWeatherGivesOneWithoutTextOrWind() {
		// A page without weather still gives a Weather with the city, but with null text and wind,
		// zero temperatures and an empty icon code.
		Weather weather = service.getWeathersFromSource("拉萨");
		assertEquals("拉萨", weather.getCity());
		assertNull(weather.getText());
		assertNull(weather.getWind());
		assertEquals(0, weather.getLow());
		assertEquals(0, weather.getHigh());
		assertEquals("", weather.getUrl());
	}

	@Test
	public void getWeatherAsksForTheCityOfTheCode() {
		// The first argument is a code, and the result names the city that code stands for.
		assertWeather(service.getWeather("021", null), "上海", "小雨", 6, 11, "东北风3-4级", "7", 0);
	}

	@Test
	public void getWeatherHtAsksForTheCityOfTheCode() {
		assertWeather(service.getWeatherHt("020", null), "广州", "阵雨", 15, 21, "微风", "3", 2);
	}

	@Test
	public void getWeatherMtAsksForTheCityOfTheCode() {
		assertWeather(service.getWeatherMt("021", null), "上海", "阴", 5, 10, "北风3-4级", "2", 1);
	}

	@Test
	public void getWeatherInfoAsksForTheCityAndRefusesOneWithoutCode() {
		assertWeather(service.getWeatherInfo("杭州", null), "杭州", "阴", 4, 10, "北风3-4级", "2", 0);
		try {
			// A city that has no code throws a WeatherException whose message embeds the city
			// name.
			service.getWeatherInfo("纽约", null);
			fail();
		} catch (WeatherException e) {
			assertEquals("没有纽约的天气预报数据。", e.getMessage());
		}
	}

	@Test
	public void getWeatherHtInfoAsksForTheCityAndRefusesAnotherDay() {
		// With a null date, the Ht info gives the forecast two days ahead.
		assertWeather(service.getWeatherHtInfo("长沙", null), "长沙", "多云", 3, 11, "微风", "1", 2);
		Date today = new Date();
		try {
			// Any other date is refused, and its MM-dd form is embedded in the message.
			service.getWeatherHtInfo("长沙", today);
			fail();
		} catch (WeatherException e) {
			assertEquals("没有长沙" + new SimpleDateFormat("MM-dd").format(today) + "的天气预报数据。", e.getMessage());
		}
	}
}
