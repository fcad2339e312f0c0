package com.dormevio.zhiyue.android.utils;

/**
 * Lenient number parsing: blank or malformed text gives 0.
 */
public class NumberUtils {

	public static int parseInt(String s) {
		if (s == null)
			return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(String s) {
		if (s == null)
			return 0;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The value with the flag's bits set.
	 */
	public static int setFlag(int value, int flag) {
		return value | flag;
	}
}
