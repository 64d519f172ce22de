/*
 * Sends info, error and debug messages to the Android log under one fixed tag, so a single filter
 * shows them all.
 */
package com.alvalor.meenginephone.utils;

import android.util.Log;

/**
 * 日志：全部写到同一个标签下。
 */
public class L {

	private static final String TAG = "meengine";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
