/*
 * Returns a new month-day or year-month-day SimpleDateFormat in the default locale on every call,
 * so callers never share formatter state.
 */
package com.telvivik.llc.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
	public static SimpleDateFormat shortDateFormat(){
		return new SimpleDateFormat("MM-dd", Locale.getDefault());
	}
	public static SimpleDateFormat fullDateFormat(){
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}
}
