package com.telvivik.llc.utils;

import java.util.Calendar;

public class DateUtils {

	/**
	 * The day as "yyyy-MM-dd".
	 */
	public static String formatDate(Calendar calendar) {
		return DateFormats.fullDateFormat().format(calendar.getTime());
	}

	public static String toDateString(Calendar calendar) {
		return formatDate(calendar);
	}

	/**
	 * Days in the month. month is 0-based like Calendar.MONTH and rolls over, so 12 is January of
	 * the next year and -1 December of the year before.
	 */
	public static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int getDaysInMonth(int year, int month) {
		return daysInMonth(year, month);
	}
}
