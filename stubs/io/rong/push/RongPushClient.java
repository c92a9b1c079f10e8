// Stand-in for the Rong chat SDK's RongPushClient: there is no vendor push channel here, so
// registering does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

	public static void registerHWPush(Context context) {
	}

	public static void registerMiPush(Context context, String appId, String appKey) {
	}
}
