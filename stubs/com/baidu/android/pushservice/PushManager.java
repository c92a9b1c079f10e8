// Stand-in for the Baidu push service: startWork binds the push receiver declared in the manifest (onBind with
// ids derived from the api key and the package); deliverMessage / deliverNotificationClick hand it a message or a
// notification tap as the service would. Callbacks run on the main looper, each on a new receiver instance as
// Android gives a manifest receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

	/** Error code given to onBind when startWork has no api key. */
	public static final int ERROR_NO_API_KEY = 1;

	private static boolean bound;

	public static void startWork(Context context, int loginType, String apiKey) {
		final Context app = context.getApplicationContext();
		final int errorCode = TextUtils.isEmpty(apiKey) ? ERROR_NO_API_KEY : 0;
		bound = errorCode == 0;
		final String appId = errorCode == 0 ? id(apiKey) : null;
		final String userId = errorCode == 0 ? id(apiKey + "/user/" + app.getPackageName()) : null;
		final String channelId = errorCode == 0 ? id(apiKey + "/channel/" + app.getPackageName()) : null;
		final String requestId = Long.toString(System.currentTimeMillis());
		post(app, new Call() {
			@Override
			public void on(PushMessageReceiver receiver) {
				receiver.onBind(app, errorCode, appId, userId, channelId, requestId);
			}
		});
	}

	/** Stand-in call: a pass-through message from the server; false when no work was started. */
	public static boolean deliverMessage(Context context, final String message, final String customContent) {
		final Context app = context.getApplicationContext();
		return bound && post(app, new Call() {
			@Override
			public void on(PushMessageReceiver receiver) {
				receiver.onMessage(app, message, customContent);
			}
		});
	}

	/** Stand-in call: the user taps a pushed notification; false when no work was started. */
	public static boolean deliverNotificationClick(Context context, final String title, final String description,
			final String customContent) {
		final Context app = context.getApplicationContext();
		return bound && post(app, new Call() {
			@Override
			public void on(PushMessageReceiver receiver) {
				receiver.onNotificationClicked(app, title, description, customContent);
			}
		});
	}

	private interface Call {
		void on(PushMessageReceiver receiver);
	}

	/** A stable decimal id for a text. */
	private static String id(String text) {
		return Long.toString(UUID.nameUUIDFromBytes(text.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}

	/** Posts the call to the main looper for the manifest's PushMessageReceiver; false when there is none. */
	private static boolean post(Context context, final Call call) {
		final Class<?> type = receiverClass(context);
		if (type == null)
			return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					call.on((PushMessageReceiver) type.newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return true;
	}

	private static Class<?> receiverClass(Context context) {
		ActivityInfo[] receivers;
		try {
			receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (receivers != null)
			for (ActivityInfo info : receivers) {
				try {
					Class<?> type = Class.forName(info.name, false, context.getClassLoader());
					if (PushMessageReceiver.class.isAssignableFrom(type))
						return type;
				} catch (ClassNotFoundException e) {
					// a receiver the build lacks is not the push receiver
				}
			}
		return null;
	}
}
