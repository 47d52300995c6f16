/*
 * Null-tolerant string checks built on precompiled regular expressions, plus a width count where
 * non-ASCII characters weigh double.
 */
package com.velnoza.zyk.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断。
 */
public class StringUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 大陆手机号：1开头，第二位3到9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The + requires at least one digit, so isNumber("") is false.
	 */
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");

	/** null 或长度为0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 是否全是数字 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** 字符串长度，中文等非ASCII字符算两个 */
	public static int strLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Each UTF-16 char under 128 adds 1 and any other adds 2: "ab中" gives 1 + 1 + 2 = 4.
			length += str.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}
}
