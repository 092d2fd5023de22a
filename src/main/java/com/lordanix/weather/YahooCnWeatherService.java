/*
 * Fetches forecasts for a named city over HTTP and checks them against a requested date. Entry
 * points take either a city code, mapped through City.citycodes to a GB2312-encoded name, or a
 * city name, checked against City.cities. Each day variant (today; tomorrow via Mt; the day after
 * via Ht) opens the page, parses it with a fresh YahooCnHandler and prints the result with
 * BeanPrint. It throws WeatherException when the city is unknown, the fetch fails or the returned
 * date differs from the one requested.
 */
package com.lordanix.weather;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YahooCnWeatherService {

	/**
	 * Query prefix; the GB2312 URL-encoded city name is appended directly.
	 */
	private static String URL = "http://www.soso.com/tb.q?cid=tb.tq&cin=&city=";

	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}

	/**
	 * Runs one live fetch of today's forecast for a sample city.
	 */
	public static void main(String[] args) throws InstantiationException, IllegalAccessException {
		YahooCnWeatherService yahooCnWeatherService = YahooCnWeatherService.class.newInstance();
		yahooCnWeatherService.getWeathersFromSource("北京");
	}

	/**
	 * Compares calendar days only, in the default time zone, by formatting both dates as
	 * yyyy-MM-dd.
	 */
	private boolean _isSameDate(Date d1, Date d2) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d1).equals(new SimpleDateFormat("yyyy-MM-dd").format(d2));
	}

	// City 的表以 GB2312 编码的城市名为键：_key 把城市名编成键，_name 把键解回城市名
	private static String _key(String city) {
		try {
			return city == null ? null : URLEncoder.encode(city, "GB2312");
		} catch (UnsupportedEncodingException e) {
			throw new WeatherException("GB2312", e);
		}
	}

	private static String _name(String key) {
		try {
			return key == null ? null : URLDecoder.decode(key, "GB2312");
		} catch (UnsupportedEncodingException e) {
			throw new WeatherException("GB2312", e);
		}
	}

	/**
	 * Decodes the stored key back into a name, and the name-based path then re-encodes it to look
	 * the city up.
	 */
	public Weather getWeather(String citycode, Date date) throws WeatherException {
		String city = _name(City.citycodes.get(citycode));
		Weather weather = this.getWeatherInfo(city, date);
		return weather;		
	}	
	
	public Weather getWeatherHt(String citycode, Date date) throws WeatherException {
		String city = _name(City.citycodes.get(citycode));
		Weather weather = this.getWeatherHtInfo(city, date);
		return weather;		
	}
	
	public Weather getWeatherHtInfo(String city, Date date) throws WeatherException {
		Object cityCode = City.cities.get(_key(city));
		if( cityCode == null) {
			throw new WeatherException("没有" + city + "的天气预报数据。");
		}
		
		// Defaults to two days ahead, the same offset parseHt stamps on its result, so a call with
		// no date passes the day check below.
		if( date == null) {
			date = getDateAfter(new Date(), 2);
		}
		
		Weather weather = null;
		// WeatherException is rethrown unchanged; anything else, such as NumberFormatException
		// from a temperature field, is wrapped with its message.
		try {
			weather = this.getWeatherHtsFromSource(city);
		} catch ( WeatherException we ) {
			throw we;
		} catch ( Exception e ) {
			throw new WeatherException(e.getMessage(), e);
		}
		(new BeanPrint()).print(weather);
		if( !_isSameDate(weather.getDate(), date)) {
			throw new WeatherException("没有" + city + new SimpleDateFormat("MM-dd").format(date) + "的天气预报数据。");
		} else {
			return weather;
		}
	}
	
	/**
	 * Opens a fresh connection per call and closes the stream in finally even when parsing throws;
	 * IO failures become WeatherException.
	 */
	public Weather getWeatherHtsFromSource(String city) {
		try {
			URL url = new URL(URL + URLEncoder.encode(city.toString(), "GB2312"));
			InputStream input = url.openStream();
			try {
				YahooCnHandler yh = new YahooCnHandler();
				yh.setCity(city);
				yh.parseHt(input);
				return yh.getWeatherHt();
			} finally {
				input.close();
			}
		} catch ( MalformedURLException e ) {
			throw new WeatherException("MalformedURLException", e);
		} catch ( IOException e ) {
			throw new WeatherException("无法读取数据。", e);
		}
	}
	
	public Weather getWeatherInfo(String city, Date date) throws WeatherException {
		Object cityCode = City.cities.get(_key(city));
		if ( cityCode == null )
			throw new WeatherException("没有" + city + "的天气预报数据。");

		if ( date == null )
			date = new Date();
		else {
			// Rejects a date earlier than the value Calendar computes after its time-of-day fields
			// are cleared.
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.clear(Calendar.HOUR_OF_DAY);
			c.clear(Calendar.MINUTE);
			c.clear(Calendar.SECOND);
			c.clear(Calendar.MILLISECOND);

			if ( date.before(c.getTime()) ) {
				throw new WeatherException("没有" + city + new SimpleDateFormat("MM-dd").format(date) + "的天气预报数据。");
			}
		}

		Weather weather = null;
		try {
			weather = this.getWeathersFromSource(city);
		} catch ( WeatherException we ) {
			throw we;
		} catch ( Exception e ) {
			throw new WeatherException(e.getMessage(), e);
		}

		(new BeanPrint()).print(weather);

		// The fetched forecast is dated the current moment, so only a requested date on today's
		// calendar day passes; e.g. tomorrow's date throws here.
		if ( !_isSameDate(weather.getDate(), date) ) {
			throw new WeatherException("没有" + city + new SimpleDateFormat("MM-dd").format(date) + "的天气预报数据。");
		} else {
			return weather;
		}
	}
	
	public Weather getWeatherMt(String citycode, Date date) throws WeatherException {
		String city = _name(City.citycodes.get(citycode));
		Weather weather = this.getWeatherMtInfo(city, date);
		return weather;		
	}
	
	public Weather getWeatherMtInfo(String city, Date date) throws WeatherException {
		Object cityCode = City.cities.get(_key(city));
		if( cityCode == null) {
			throw new WeatherException("没有" + city + "的天气预报数据。");
		}
		
		if( date == null) {
			// Defaults to one day ahead, the date parseMt stamps on its result.
			date = getDateAfter(new Date(), 1);
		}
		
		Weather weather = null;
		try {
			weather = this.getWeatherMtsFromSource(city);
		} catch ( WeatherException we ) {
			throw we;
		} catch ( Exception e ) {
			throw new WeatherException(e.getMessage(), e);
		}
		(new BeanPrint()).print(weather);
		if( !_isSameDate(weather.getDate(), date)) {
			throw new WeatherException("没有" + city + new SimpleDateFormat("MM-dd").format(date) + "的天气预报数据。");
		} else {
			return weather;
		}
	}
	
	public Weather getWeatherMtsFromSource(String city) {
		try {
			URL url = new URL(URL + URLEncoder.encode(city.toString(), "GB2312"));
			InputStream input = url.openStream();
			try {
				YahooCnHandler yh = new YahooCnHandler();
				yh.setCity(city);
				yh.parseMt(input);
				return yh.getWeatherMt();
			} finally {
				input.close();
			}
		} catch ( MalformedURLException e ) {
			throw new WeatherException("MalformedURLException", e);
		} catch ( IOException e ) {
			throw new WeatherException("无法读取数据。", e);
		}
	}

	/**
	 * Same fetch as the other FromSource methods, but parsed with the today pattern.
	 */
	public Weather getWeathersFromSource(String city) {
		try {
			URL url = new URL(URL + URLEncoder.encode(city.toString(), "GB2312"));
			InputStream input = url.openStream();
			try {
				YahooCnHandler yh = new YahooCnHandler();
				yh.setCity(city);
				yh.parse(input);
				return yh.getWeather();
			} finally {
				input.close();
			}
		} catch ( MalformedURLException e ) {
			throw new WeatherException("MalformedURLException", e);
		} catch ( IOException e ) {
			throw new WeatherException("无法读取数据。", e);
		}
	}

}
