// Stand-in for ShareSDK PlatformDb: the identity a platform authorised, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences prefs;

	PlatformDb(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/** the platform's open id, "" before authorisation */
	public String getUserId() {
		return prefs.getString("userId", "");
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	void put(String userId, String token) {
		prefs.edit().putString("userId", userId).putString("token", token).apply();
	}

	void clear() {
		prefs.edit().clear().apply();
	}
}
