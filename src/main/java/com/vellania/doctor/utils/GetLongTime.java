/*
 * Converts durations between seconds or milliseconds and zero-padded hour, minute, second text
 * with a chosen separator.
 */
package com.vellania.doctor.utils;

/**
 * 时长和 "时:分:秒" 字符串的互换
 */
public class GetLongTime {

	/** 毫秒 转成 时:分:秒 */
	public static String mmLongToDate(String separator, long millis) {
		return LongToDate(separator, millis / 1000);
	}

	/** 秒 转成 时:分:秒 */
	public static String LongToDate(String separator, long seconds) {
		// Example: 3725 seconds gives hour 1, minute 125/60 = 2 and second 5, so "01:02:05" with
		// ":"; hours above 99 print more digits.
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return String.format("%02d%s%02d%s%02d", hour, separator, minute, separator, second);
	}

	/** 时:分:秒 转成 秒 */
	public static long DateToLong(String separator, String date) {
		long seconds = 0;
		// "01:02:05" becomes (1*60+2)*60+5 = 3725; the separator is used as a regex.
		for (String s : date.trim().split(separator)) {
			seconds = seconds * 60 + Long.parseLong(s.trim());
		}
		return seconds;
	}
}
