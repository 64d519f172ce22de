/*
 * Logs a message together with its throwable's stack trace, at error level and under one fixed
 * tag.
 */
package com.tordato.core.util;

import android.util.Log;

/**
 * Writes errors to the Android log.
 */
public class ErrorLog {
    private static final String TAG = "tordato";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
