package com.lordanix.xhxw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/** The article time format of the server, e.g. 20121105143000. */
	private static final String ENTITY_TIME = "yyyyMMddHHmmss";

	/** The current time in the given pattern. */
	public static String getSimpleDateFormat(String pattern) {
		return getDateTime(pattern, new Date());
	}

	public static String getDateTime(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date convertStringToDate(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** Millis of an article time in the yyyyMMddHHmmss format. */
	public static long toLong(String time) throws ParseException {
		return convertStringToDate(ENTITY_TIME, time).getTime();
	}

	/**
	 * How long before now the time was: 刚刚, N分钟前, N小时前, N天前, or the date itself after
	 * 30 days.
	 */
	public static String getLeftTime(long time, long now) {
		long minutes = (now - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return getDateTime("yyyy-MM-dd", new Date(time));
	}
}
