/*
 * Answers two yes/no questions: whether a connected network is active, through
 * ConnectivityManager, and whether a device is bound, from the list PrefCache stores.
 */
package com.telvivik.llc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.utils.prefs.PrefCache;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the device list stored from the server's last answer holds a device. */
	public static boolean isDeviceBound(Context context) {
		DeviceListBean list = PrefCache.getInstance(context).getDeviceType();
		// Any one of the four device flags is enough; no stored list means unbound.
		return list != null && (list.hasHsj || list.hasObd || list.hasCenterControl || list.hasDvr);
	}
}
