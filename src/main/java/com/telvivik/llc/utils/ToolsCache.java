package com.telvivik.llc.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of trace days (TraceFragment), keyed by the day "yyyy-MM-dd".
 * Lists are copied in and out, so callers may change the list they hold.
 */
public class ToolsCache {

	private static ToolsCache instance;

	private final Map<String, Object> map = new HashMap<String, Object>();

	public static synchronized ToolsCache getInstance(Context context) {
		if (instance == null) {
			instance = new ToolsCache();
		}
		return instance;
	}

	public synchronized Object get(String key) {
		return copy(map.get(key));
	}

	public synchronized void put(String key, Object value) {
		map.put(key, copy(value));
	}

	public synchronized void remove(String key) {
		map.remove(key);
	}

	public synchronized void clear() {
		map.clear();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object value) {
		return value instanceof List ? new ArrayList((List) value) : value;
	}
}
