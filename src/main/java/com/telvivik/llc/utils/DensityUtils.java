/*
 * Reads the screen's pixel size from the context's display metrics and turns dip values into whole
 * pixels through DensityUtil.
 */
package com.telvivik.llc.utils;

import android.content.Context;

public class DensityUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dip to whole pixels, rounded.
	 */
	public static int dip2px(Context context, float dipValue) {
		// Math.round rounds halves up, so 10.5 px gives 11 and 10.4 gives 10.
		return Math.round(DensityUtil.dipToPx(context, dipValue));
	}
}
