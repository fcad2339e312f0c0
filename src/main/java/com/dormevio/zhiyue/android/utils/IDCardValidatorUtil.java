package com.dormevio.zhiyue.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks resident identity card numbers: 15 digits (old cards), or 17 digits and a check
 * character (0-9 or X) that matches the weighted sum of the first 17. Both carry a birth date that
 * has to be a real date not in the future.
 */
public class IDCardValidatorUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isValidatedAllIdCard(String idCard) {
		if (idCard == null)
			return false;
		String id = idCard.trim().toUpperCase();
		if (id.length() == 15)
			return id.matches("\\d{15}") && validDate("19" + id.substring(6, 12));
		if (id.length() != 18 || !id.matches("\\d{17}[\\dX]"))
			return false;
		if (!validDate(id.substring(6, 14)))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		return CHECK[sum % 11] == id.charAt(17);
	}

	private static boolean validDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			return !d.after(new Date()) && d.after(f.parse("18991231"));
		} catch (ParseException e) {
			return false;
		}
	}
}
