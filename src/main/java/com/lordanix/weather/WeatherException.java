/*
 * Unchecked exception carrying a message and an optional cause, so methods throwing it need no
 * throws clause.
 */
package com.lordanix.weather;

/**
 * 天气数据获取失败
 */
public class WeatherException extends RuntimeException {

	public WeatherException(String message) {
		super(message);
	}

	public WeatherException(String message, Throwable cause) {
		super(message, cause);
	}
}
