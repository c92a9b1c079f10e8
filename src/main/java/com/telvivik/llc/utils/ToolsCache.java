package com.telvivik.llc.utils;

import android.content.Context;

/**
 * In-memory cache of trace days (TraceFragment), keyed by the day "yyyy-MM-dd"; kept apart from
 * CacheHelper's, with the same copy rules.
 */
public class ToolsCache extends CacheHelper {

	private static ToolsCache instance;

	public static synchronized ToolsCache getInstance(Context context) {
		if (instance == null) {
			instance = new ToolsCache();
		}
		return instance;
	}
}
