/*
 * Static helpers that validate and reshape strings from forms, server replies and file paths. They
 * cover null-tolerant trimming and defaults, regex checks for phone numbers, accounts, passwords
 * and integers, lenient integer parsing, picking file names and extensions, and time parsing.
 * isContains checks whether a web URL starts with one of the fixed HOSTS prefixes, either as
 * written or after HttpGetPost.toServer rewrites it. getFlag uses toTrim and a fixed
 * minute-precision pattern to classify a live session against the device clock. No mutable state
 * is kept.
 */
package com.vellania.doctor.utils;

import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringTools {
	/** 应用服务器地址（网页里只放行这些地址的请求） */
	private static final String[] HOSTS = { "http://203.0.113.10:8089", "http://203.0.113.1:8089" };

	/** 去掉首尾空格，null 返回 "" */
	public static String toTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/** 为空时返回默认值 */
	public static String defaultValue(String str, String value) {
		// Whitespace-only input counts as empty and yields value, but non-empty input comes back
		// untrimmed, so " ab " stays " ab ".
		return str == null || "".equals(str.trim()) ? value : str;
	}

	/** 手机号 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more.
		// Null fails instead of throwing.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/** 账号：4-20 位字母、数字、下划线（手机号也是） */
	public static boolean isAccount(String account) {
		// Without the UNICODE_CHARACTER_CLASS flag, \w matches only ASCII letters, digits and
		// underscore, so an 11-digit mobile number also passes the 4 to 20 length check.
		return account != null && account.matches("^\\w{4,20}$");
	}

	/** 密码：6-16 位字母、数字、下划线 */
	public static boolean isPassword(String password) {
		// Uses the same ASCII character set as isAccount, with length 6 to 16.
		return password != null && password.matches("^\\w{6,16}$");
	}

	/** 整数 */
	public static boolean isInteger(String str) {
		// Accepts an optional minus sign but no plus sign, and puts no limit on the digit count,
		// so "99999999999" passes here even though it exceeds int range.
		return str != null && str.matches("^-?\\d+$");
	}

	/** 转成整数，不是整数时为 0 */
	public static int turn2Integer(String str) {
		// Any failure is swallowed and becomes 0: NumberFormatException for overflow such as
		// "99999999999", and NullPointerException for null input. A result of 0 therefore cannot
		// be told apart from a bad value.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 网页请求的地址是否是应用服务器的 */
	public static boolean isContains(String url) {
		// url must not be null. Each host is compared twice, both as the plain prefix and in the
		// form HttpGetPost.toServer produces for it.
		for (String host : HOSTS) {
			if (url.startsWith(host) || url.startsWith(HttpGetPost.toServer(host))) {
				return true;
			}
		}
		return false;
	}

	/** 课件类型：.ppt、.doc、.pdf，其它为 "" */
	public static String getMIMEType(String path) {
		if (path == null) {
			return "";
		}
		// Lower-casing makes the suffix check case-insensitive, so "A.PDF" gives ".pdf". The x
		// variants fold into the shorter suffix, so "b.docx" gives ".doc".
		String name = path.toLowerCase();
		if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
			return ".ppt";
		} else if (name.endsWith(".doc") || name.endsWith(".docx")) {
			return ".doc";
		} else if (name.endsWith(".pdf")) {
			return ".pdf";
		}
		return "";
	}

	/** 路径中的文件名 */
	public static String getfileName(String path) {
		// lastIndexOf returns -1 when there is no slash, and the +1 then makes the whole string
		// the name. "x/y/c.pdf" gives "c.pdf", "c.pdf" stays as is, and null input throws.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/** 扫描结果中含空格时，取最后一段为设备编号 */
	public static String getSetNum(String str) {
		// Trimming first keeps a trailing space from producing an empty result. " AB 123 " gives
		// "123", and text without a space is returned whole.
		String s = str.trim();
		return s.substring(s.lastIndexOf(" ") + 1);
	}

	/** 按格式把时间字符串转成毫秒 */
	public static long stringToLong(String time, String format) throws ParseException {
		// Parses in the device's default time zone and throws ParseException when time does not
		// fit format.
		return new SimpleDateFormat(format).parse(time).getTime();
	}

	/** 直播状态：0 未开始，1 进行中，2 已结束，3 没有直播时间 */
	public static int getFlag(String startTime, String endTime) throws ParseException {
		// Blank or null bounds return 3 before any parsing, so only non-empty values can raise
		// ParseException.
		if ("".equals(toTrim(startTime)) || "".equals(toTrim(endTime))) {
			return 3;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = new Date().getTime();
		// The start bound is exclusive and the end bound inclusive. A current time equal to the
		// start minute already gives 1, one equal to the end minute is still 1, and only later
		// times give 2.
		if (now < format.parse(startTime).getTime()) {
			return 0;
		} else if (now <= format.parse(endTime).getTime()) {
			return 1;
		}
		return 2;
	}

	/** 去掉 Html.toHtml 包在外面的段落标签 */
	public static String filterHtml(String html) {
		// Removes every tag beginning with <p or </p, together with its attributes, then trims. <p
		// dir="ltr">hi</p> followed by a newline becomes "hi".
		return html.replaceAll("</?p[^>]*>", "").trim();
	}
}
