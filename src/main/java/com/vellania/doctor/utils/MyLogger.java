/*
 * Forwards to android.util.Log at info, error and debug level only while isdebug is true; setting
 * it false silences all three.
 */
package com.vellania.doctor.utils;

import android.util.Log;

public class MyLogger {
	private static boolean isdebug = true;

	public static void i(String tag, String msg) {
		if (isdebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isdebug) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isdebug) {
			Log.d(tag, msg);
		}
	}

}
