// Stand-in for ShareSDK: hands out one Platform per platform name (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		Context app = context.getApplicationContext();
		if (app != appContext) platforms.clear(); // a new application process
		appContext = app;
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(appContext, name);
			platforms.put(name, p);
		}
		return p;
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	/** Authorisation here opens no web page, so there are no cookies to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
