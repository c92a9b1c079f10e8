// Stand-in for the Baidu map SDK: initialisation keeps the application context (markers load their icons through it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** Stand-in call: the context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
