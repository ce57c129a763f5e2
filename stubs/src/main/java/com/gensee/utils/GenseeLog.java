/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the SDK's logger, writing to android.util.Log.
 */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

	public static void i(String msg) {
		Log.i("GenseeLog", msg);
	}
}
