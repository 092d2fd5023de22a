/*
 * Holds one city's forecast for one day in final fields, plus a lazily built key and a settable
 * url. The key is the city followed by the date as yyyy-MM-dd, and it alone drives equals and
 * hashCode, so two forecasts for the same city and day are equal whatever their temperatures.
 * Freshness is measured from the publish time against a one-day window.
 */
package com.lordanix.weather;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Weather {

	/**
	 * Validity window in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, one day.
	 */
	public static final long AVAILABLE_TIME = 86400000L;

	public static long getAVAILABLE_TIME() {
		return AVAILABLE_TIME;
	}

	/**
	 * Concatenates with no separator, and the formatter picks the day in the default time zone.
	 */
	public static String makeKey(String city, Date date) {
		return new StringBuilder().append(city).append(new SimpleDateFormat("yyyy-MM-dd").format(date)).toString();
	}

	private final String city;
	private final Date date;
	private final int low;
	private final int high;
	private final String text;
	private final int image;
	private final String wind;
	private final Date publish;
	private String key = null;
	private String url;

	public Weather(Date publish, String city, Date date, int low, int high, String text, int image, String wind,
			String url) {
		super();
		this.publish = publish;
		this.city = city;
		this.date = date;
		this.low = low;
		this.high = high;
		this.text = text;
		this.image = image;
		this.wind = wind;
		this.url = url;
	}

	/**
	 * Compares keys only: the key is built from city and date on first use, and a value passed to
	 * setKey replaces it, changing both equality and hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj == this )
			return true;

		if ( obj instanceof Weather ) {
			Weather weather = (Weather) obj;
			return weather.getKey().equals(getKey());
		}

		return false;
	}

	public String getCity() {
		return city;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Seconds left before the one-day window closes, or 0 once it has passed; e.g. published 6
	 * hours ago gives 18 × 3600 = 64,800.
	 */
	public int getExpiredPeriod() {
		long expiredTime = publish.getTime() + AVAILABLE_TIME;
		long curTime = System.currentTimeMillis();
		return curTime > expiredTime ? 0 : (int) ((expiredTime - curTime) / 1000);
	}

	public int getHigh() {
		return high;
	}

	public int getImage() {
		return image;
	}

	public String getKey() {
		if ( key == null )
			key = makeKey(city, date);
		return key;
	}

	public int getLow() {
		return low;
	}

	public Date getPublish() {
		return publish;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getWind() {
		return wind;
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	public boolean isExpired() {
		return System.currentTimeMillis() - publish.getTime() > AVAILABLE_TIME;
	}

	/**
	 * True once more than a third of the window, 28,800,000 ms or 8 hours, has passed since
	 * publishing.
	 */
	public boolean isNearExpired() {
		return System.currentTimeMillis() - publish.getTime() > AVAILABLE_TIME / 3;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(city).append("：").append(text).append(", ")
				.append(new SimpleDateFormat("yyyy-MM-dd").format(date)).append(" 最低").append(low).append("C 最高")
				.append(high).append("C wind:").append(wind).append(" url:").append(url).append(" 发布于")
				.append(new SimpleDateFormat("MM-dd HH:mm").format(publish)).toString();
	}
}
