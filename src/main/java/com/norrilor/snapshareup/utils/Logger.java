/*
 * Passes an error message and throwable to Android's Log.e unchanged.
 */
package com.norrilor.snapshareup.utils;

import android.util.Log;

public class Logger {

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
