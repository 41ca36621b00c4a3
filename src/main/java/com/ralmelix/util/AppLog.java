/*
 * Writes log messages through android.util.Log under the fixed tag APP_TAG; showLog and showError
 * return Log's byte count, the className variants log each message twice, under the caller's tag
 * and under APP_TAG, and showFocus logs its two arguments at error and info level.
 */
package com.ralmelix.util;

import android.util.Log;

/**
 * The AppLog can be used to show messages in log cat.
 */
public class AppLog {
	private static final String APP_TAG = "Freebetatest";

	public static int showLog(String message) {
		return Log.i(APP_TAG, message);
	}

	public static int showError(String message) {
		return Log.e(APP_TAG, message);
	}

	public final static void showLogInfo(String className, String message) {
		Log.i(className, message);
		Log.i(APP_TAG, message);
	}

	public final static void showLogError(String className, String message) {
		Log.e(className, message);
		Log.e(APP_TAG, message);
	}

	public static void showFocus(String information, String msg) {
		Log.e(APP_TAG, information);
		Log.i(APP_TAG, msg);
	}
}
