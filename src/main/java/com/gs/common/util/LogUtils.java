/*
 * Forwards messages to android.util.Log at five levels, always under the fixed tag "LogUtils" with
 * the caller's tag folded into the text as "tag-->msg"; each method writes only while the LOGGER
 * constant is true, as it is here.
 */
package com.gs.common.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";
	private static final boolean LOGGER = true;

	public static void v(String tag, String msg) {
		if (LOGGER) {
			Log.v(TAG, tag + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG, tag + "-->" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGER) {
			Log.i(TAG, tag + "-->" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGER) {
			Log.w(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg, tr);
		}
	}

}
