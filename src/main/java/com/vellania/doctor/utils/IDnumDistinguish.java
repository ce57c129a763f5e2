/*
 * Checks 18-character resident ID numbers and reads sex and age from them; isId validates format,
 * birth date and check character, while getSex and GetAge assume a valid number.
 */
package com.vellania.doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 18位居民身份证号：校验、性别、年龄
 */
public class IDnumDistinguish {
	/** 前17位的加权因子 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 余数对应的校验码 */
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 是否为有效的身份证号（格式、出生日期、校验码） */
	public static boolean isId(String id) {
		// Seventeen digits followed by a digit or X in either case.
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		if (getBirthday(id) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		// The weighted sum of the first 17 digits modulo 11 picks the expected last character,
		// e.g. a sum of 189 leaves remainder 2 and so 'X'.
		return CHECK[sum % 11] == Character.toUpperCase(id.charAt(17));
	}

	/** 性别：第17位奇数为男，偶数为女 */
	public static String getSex(String id) {
		return (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
	}

	/** 周岁年龄 */
	public static String GetAge(String id) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(getBirthday(id));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtract a year when this year's birthday has not yet arrived.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return String.valueOf(age);
	}

	/** 第7-14位的出生日期，不是过去的有效日期时为 null */
	private static Date getBirthday(String id) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as month 13 instead of rolling them over; future dates
		// are rejected below.
		format.setLenient(false);
		try {
			Date date = format.parse(id.substring(6, 14));
			return date.after(new Date()) ? null : date;
		} catch (ParseException e) {
			return null;
		}
	}
}
