package com.telvivik.llc.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of event timeline windows (MainFragment), keyed by the window start date
 * "yyyy-MM-dd".
 * Lists are copied in and out, so callers may change the list they hold.
 */
public class CacheHelper {

	private static CacheHelper instance;

	private final Map<String, Object> map = new HashMap<String, Object>();

	public static synchronized CacheHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheHelper();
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
