/*
 * Date helpers for day differences, relative "time ago" labels, a timestamp string and a Chinese
 * weekday name, all using the device's default calendar and time zone. getTimeIntervalByDate
 * combines whole elapsed 24-hour periods with the calendar-day difference from
 * getTimeIntervalByDay.
 */
package com.miui.video.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * The elapsed-hours count is raised to the calendar-day count when it falls behind. For
	 * example, 23:00 to 01:00 next day: 2 hours gives 0, calendar difference 1, result 1. For
	 * 08:00 to 07:00 two days later: 47 hours gives 1, calendar difference 2, result 2. Negative
	 * spans are handled the same way in reverse.
	 */
	public static int getTimeIntervalByDate(long time1, long time2) {
		int day = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		c2.setTimeInMillis(time2);
		day = (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 60 * 60 * 1000));
		int day2 = getTimeIntervalByDay(time1, time2);
		if (day == 0) {
			if (day2 == 0) {
				day = 0;
			} else if (day2 > 0) {
				day = 1;
			} else if (day2 < 0) {
				day = -1;
			}
		} else if (day > 0) {
			if (day < day2) {
				day = day + 1;
			}
		} else if (day < 0) {
			if (day > day2) {
				day = day - 1;
			}
		}
		return day;
	}

	/**
	 * Takes the day-of-year difference, then adds or subtracts whole year lengths until the years
	 * match. For example, from day 365 of one year to day 1 of the next: 1 - 365 = -364, plus 365
	 * for the earlier year gives 1. Going backward, c1 is moved back first so the earlier year's
	 * length is subtracted.
	 */
	public static int getTimeIntervalByDay(long time1, long time2) {
		int day = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		c2.setTimeInMillis(time2);
		day = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
		while (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
			day = day + c1.getActualMaximum(Calendar.DAY_OF_YEAR);
			c1.add(Calendar.YEAR, 1);
		}
		while (c2.get(Calendar.YEAR) < c1.get(Calendar.YEAR)) {
			c1.add(Calendar.YEAR, -1);
			day = day - c1.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return day;
	}

	/**
	 * Thresholds are up to 60 s for the default label, up to 1 hour in whole minutes (150,000 ms
	 * gives 2), and up to 24 hours in whole hours. Older times are formatted with DATE_15 if on or
	 * after midnight of 1 January this year, else DATE_12. A time of 0, a future time (negative
	 * span) or any exception returns the default label.
	 */
	public static String getRefreshTipsByTime(long time) {
		String strDate = "刚刚";
		try {
			if (0 != time) {
				long currentTime = System.currentTimeMillis();
				long timespan = currentTime - time;
				if (timespan <= 60 * 1000) {
					strDate = "刚刚";
				} else if (timespan <= 60 * 60 * 1000) {
					strDate = (timespan / (60 * 1000)) + "分钟前";
				} else if (timespan <= 24 * 60 * 60 * 1000) {
					strDate = (timespan / (60 * 60 * 1000)) + "小时前";
				} else {
					if (time >= new Date(new Date().getYear(), 0, 1).getTime()) {
						strDate = FormatUtils.formatDate(
								FormatUtils.DATE_15, time);
					} else {
						strDate = FormatUtils.formatDate(FormatUtils.DATE_12,
								time);
					}
				}
			}
		} catch (Exception e) {
		}
		return strDate;
	}
	
	/**
	 * The pattern gives 14 digits, from four-digit year down to seconds.
	 */
	private static final SimpleDateFormat FORMAT_DEFAULT = new SimpleDateFormat("yyyyMMddHHmmss");
	public static String getVideoNameTime() {
		return getCurrentTime(FORMAT_DEFAULT);
	}
	
	public static String getCurrentTime(SimpleDateFormat format) {
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		return format.format(date);
	}
	
	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one character is appended
	 * after the prefix.
	 */
	public static String getWeek(long time) {
		StringBuffer sb = new StringBuffer("星期");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			sb.append("日");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 2) {

			sb.append("一");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 3) {

			sb.append("二");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 4) {

			sb.append("三");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			sb.append("四");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 6) {

			sb.append("五");
		}

		if (c.get(Calendar.DAY_OF_WEEK) == 7) {

			sb.append("六");
		}
		return sb.toString();
	}
}
