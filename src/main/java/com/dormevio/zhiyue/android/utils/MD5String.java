/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex. The two public
 * methods differ only in the digit table they hand to md5, which picks upper or lower case.
 */
package com.dormevio.zhiyue.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 hex digits.
 */
public class MD5String {

	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
	private static final char[] LOWER = "0123456789abcdef".toCharArray();

	public static String getMD5(String s) {
		return md5(s, UPPER);
	}

	public static String getMD5Low(String s) {
		return md5(s, LOWER);
	}

	private static String md5(String s, char[] digits) {
		if (s == null)
			return null;
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] out = new char[hash.length * 2];
			for (int i = 0; i < hash.length; i++) {
				// The high nibble comes first: 0x3A gives '3' then 'A'. The & 0xf after the shift
				// drops the sign bits a negative byte brings, so 0xFA (shifted to -1) still
				// indexes 15, 'F'.
				out[2 * i] = digits[(hash[i] >> 4) & 0xf];
				out[2 * i + 1] = digits[hash[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
