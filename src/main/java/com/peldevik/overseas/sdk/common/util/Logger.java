/*
 * Thin wrappers over android.util.Log; String.valueOf makes a null message log as "null".
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Log;

/**
 * SDK log lines, tagged "CmgeSdk".
 */
public class Logger {

	private static final String TAG = "CmgeSdk";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * log and info both write at info level; log takes any object.
	 */
	public static void log(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
