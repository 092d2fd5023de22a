/*
 * Formats times for recordings and playback, building a new SimpleDateFormat on each call.
 */
package com.lordanix.xhxw.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {

	/** 当前时间 (ms) */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** 录音文件名里的时间, e.g. 20160315083005 */
	public static String getCurrentRecordingTime(long time) {
		// Locale.CHINA is fixed here, so the digits do not follow the device locale.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
	}

	/** 录音的发布时间, e.g. 2016-03-15 08:30 */
	public static String getCurrentRecordingData(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 播放时长 (ms) as m:ss, or h:mm:ss from an hour on. */
	public static String getTimeFormat(long time) {
		// Example: 3725000 ms gives 3725 s, so h=1, m=2, s=5, which yields "1:02:05"; 65000 ms
		// gives "1:05".
		long seconds = time / 1000;
		long h = seconds / 3600;
		long m = seconds / 60 % 60;
		long s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.US, "%d:%02d", m, s);
	}
}
