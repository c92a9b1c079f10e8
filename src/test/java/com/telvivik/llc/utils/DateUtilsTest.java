/*
 * Plain JUnit test of DateUtils month arithmetic: daysInMonth and getDaysInMonth take a 0-based
 * month that may fall outside 0 to 11 and roll into neighbouring years, and formatDate and
 * toDateString render a Calendar as yyyy-MM-dd.
 */
package com.telvivik.llc.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

	@Test
	public void monthArithmeticRollsOverYearEnds() {
		// 0-based months as Calendar.MONTH; the calendars pass 12, -1 and -2 and rely on the roll-over
		assertEquals(31, DateUtils.daysInMonth(2024, 0));
		// 2024 is a leap year, so its February has 29 days and 2023's has 28.
		assertEquals(29, DateUtils.daysInMonth(2024, 1));
		assertEquals(28, DateUtils.daysInMonth(2023, 1));
		assertEquals(31, DateUtils.daysInMonth(2024, -1)); // December 2023
		assertEquals(30, DateUtils.daysInMonth(2024, -2)); // November 2023
		assertEquals(31, DateUtils.daysInMonth(2023, 12)); // January 2024
		assertEquals(28, DateUtils.daysInMonth(2024, 13)); // February 2025
		assertEquals(29, DateUtils.getDaysInMonth(2025, -11)); // February 2024

		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2024, -1, 31);
		assertEquals("2023-12-31", DateUtils.formatDate(day));
		day.set(2023, 12, 1);
		assertEquals("2024-01-01", DateUtils.toDateString(day));
	}
}
