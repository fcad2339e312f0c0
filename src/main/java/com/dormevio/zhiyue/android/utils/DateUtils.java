package com.dormevio.zhiyue.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown in lists and headers. Times are epoch milliseconds.
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String pattern(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * "刚刚", "n分钟前", "n小时前" within a day, "昨天 HH:mm", then "MM-dd HH:mm" this year and
	 * "yyyy-MM-dd" before. A time in the future counts as just now.
	 */
	public static String friendDate(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff < MINUTE)
			return "刚刚";
		if (diff < HOUR)
			return (diff / MINUTE) + "分钟前";
		if (diff < DAY)
			return (diff / HOUR) + "小时前";
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (time >= today.getTimeInMillis() - DAY)
			return "昨天 " + pattern("HH:mm", time);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))
			return pattern("MM-dd HH:mm", time);
		return pattern("yyyy-MM-dd", time);
	}

	/** "yyyy-MM-dd". */
	public static String dateFormat(long time) {
		return pattern("yyyy-MM-dd", time);
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String dateFormat2(long time) {
		return pattern("yyyy-MM-dd HH:mm", time);
	}

	/** "MM-dd HH:mm:ss", the time of a last update. */
	public static String format(long time) {
		return pattern("MM-dd HH:mm:ss", time);
	}

	public static String dateyyyy_MM_dd_HH_mm(long time) {
		return pattern("yyyy-MM-dd HH:mm", time);
	}

	public static String dotDateyyyy_MM_dd_HH_mm(long time) {
		return pattern("yyyy.MM.dd HH:mm", time);
	}

	/**
	 * Whole days from the given time until now, counting the first day: "n天".
	 */
	public static String formatBetweenDays(long time) {
		long days = (System.currentTimeMillis() - time) / DAY + 1;
		if (days < 1)
			days = 1;
		return days + "天";
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm", "yyyy-MM-dd"); throws when it does not
	 * parse.
	 */
	public static long genTimeMillisForDateTime(String dateTime) throws ParseException {
		Date d = parse(dateTime);
		if (d == null) {
			throw new ParseException(String.valueOf(dateTime), 0);
		}
		return d.getTime();
	}

	/**
	 * Whether the end date has passed. A date without a time of day lasts to the end of that day.
	 */
	public static boolean expire(String to) {
		if (StringUtils.isBlank(to))
			return false;
		String s = to.trim();
		long end;
		if (s.matches("\\d+")) {
			end = Long.parseLong(s);
			if (s.length() <= 10)
				end *= 1000L;
		} else {
			Date d = parse(s);
			if (d == null)
				return false;
			end = d.getTime();
			if (s.length() <= 10)
				end += DAY;
		}
		return end < System.currentTimeMillis();
	}

	private static Date parse(String s) {
		if (s == null)
			return null;
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
