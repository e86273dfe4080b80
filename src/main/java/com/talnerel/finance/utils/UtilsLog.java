/*
 * Logs at info level only in debug builds, passing null messages as "null".
 */
package com.talnerel.finance.utils;

import android.util.Log;

import com.talnerel.finance.BuildConfig;

public class UtilsLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
