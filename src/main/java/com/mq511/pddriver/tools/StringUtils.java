/*
 * String helpers: empty checks, a mainland mobile-number pattern, lowercase hex MD5, and distance
 * text in metres or kilometres.
 */
package com.mq511.pddriver.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * null 或 "" 都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否是手机号码
	 */
	public static boolean isMobilePhone(String phone) {
		// matches() must cover the whole string. "13800138000" passes, while "+8613800138000" or a
		// 12-digit number fails.
		return !isEmpty(phone) && MOBILE_PHONE.matcher(phone).matches();
	}

	/**
	 * MD5，返回32位小写十六进制
	 */
	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff turns each signed byte into 0..255 before formatting, so -1
				// becomes "ff". Every byte gives two digits, 32 in total.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this branch is rethrown unchecked
			// instead of being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 距离显示：1000米以下显示"n米"，否则显示"n.n公里"
	 * 
	 * @param distance 米
	 */
	public static String getCorrectDistance(int distance) {
		if (distance < 1000) {
			return distance + "米";
		}
		// For example, 999 gives "999米" and 1234 gives "1.2公里". String.format uses the default
		// locale, so the decimal separator follows the device setting.
		return String.format("%.1f", distance / 1000f) + "公里";
	}
}
