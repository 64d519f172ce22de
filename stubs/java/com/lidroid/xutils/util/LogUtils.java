package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2's LogUtils: writes to the Android log.
 */
public class LogUtils {

	/**
	 * The tag is fixed here, whereas xUtils derives it from the calling method.
	 */
	public static void i(String msg) {
		Log.i("LogUtils", msg);
	}
}
