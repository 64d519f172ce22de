/*
 * Formats the current time as year-month-day hour:minute:second text.
 */
package com.alvalor.meenginephone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的文本格式。
 */
public class FormatDate {

	/**
	 * @return 当前时间，如 "2015-03-14 09:26:53"
	 */
	public static String getCurrentTime() {
		// A new SimpleDateFormat on each call, because that class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
