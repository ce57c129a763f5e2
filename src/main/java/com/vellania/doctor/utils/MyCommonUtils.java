/*
 * A click within one second of the last accepted click counts as a double click; rejected clicks
 * don't move the shared time, so clicks at 0, 600 and 1100 ms give false, true, false.
 */
package com.vellania.doctor.utils;

public class MyCommonUtils {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
