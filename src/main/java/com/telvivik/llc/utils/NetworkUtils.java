package com.telvivik.llc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvivik.llc.utils.prefs.PrefCache;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * car_bind_status: 1001 no car, 1002 car without device, 1003 device bound (the default, as
	 * elsewhere in the app).
	 */
	public static boolean isDeviceBound(Context context) {
		return PrefCache.getInstance(context).getInt("car_bind_status", 1003) == 1003;
	}
}
