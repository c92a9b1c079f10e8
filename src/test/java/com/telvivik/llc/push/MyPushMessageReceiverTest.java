/*
 * Checks push handling driven through PushManager's deliver methods: sign-in binding stores the
 * channel ids and registers the channel with the backend, pass-through messages become
 * notifications whose intent opens the remote camera on a tab chosen by NoticeType, notification
 * clicks open the message centre, and logout and login remove and restore the channel on the
 * server. When the remote camera is the top activity, a notice is posted to EventBus instead and
 * collected by the Notices subscriber.
 */
package com.telvivik.llc.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.mycar.messages.NewMessagesActivity;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.tools.activity.RemoteCameraActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

	private static String push(int noticeType) {
		// The NoticeType number sits inside custom_content, which decides the tab.
		return "{\"title\":\"Remote shot\",\"description\":\"Your shot is ready\",\"custom_content\":{\"NoticeType\":" + noticeType + "}}";
	}

	/** Delivers a pass-through message as the push service does and returns the notification it left, or null. */
	private static Notification deliver(Application app, String message) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first means a null result below can only mean this message posted nothing.
		nm.cancelAll();
		assertTrue(PushManager.deliverMessage(app, message, null));
		// Running the main looper lets posted work finish before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(nm).getNotification(0);
	}

	private static void drainStarted(Application app) {
		// Discards every queued started intent so the next read belongs to the next step.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void bindMessageClickLogoutAndLogin() {
		String user = Screens.signIn("13800530001");
		Application app = RuntimeEnvironment.getApplication();
		String channel = PrefCache.getInstance(app).getString("baidu.channelID", "");
		assertFalse(channel.isEmpty());
		assertFalse(PrefCache.getInstance(app).getString("baidu.Userid", "").isEmpty());
		// Sign-in must have sent the stored channel to the backend.
		assertEquals(channel, BackendServer.pushChannel(user));

		// A video notice: the notification opens the remote camera on its video tab.
		Notification n = deliver(app, push(2));
		assertEquals("标题：Remote shot", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification's PendingIntent must be immutable.
		assertTrue(shadowOf(n.contentIntent).isImmutable());
		RemoteCameraActivity camera = Screens.launch(RemoteCameraActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		// NoticeType 2 opens the camera on page 1 of its pager.
		assertEquals(1, ((ViewPager) camera.findViewById(R.id.vp)).getCurrentItem());

		// Tapping a pushed notification opens the message centre.
		drainStarted(app);
		assertTrue(PushManager.deliverNotificationClick(app, "Remote shot", "Your shot is ready", null));
		shadowOf(Looper.getMainLooper()).idle();
		Intent click = shadowOf(app).getNextStartedActivity();
		assertEquals(NewMessagesActivity.class.getName(), click.getComponent().getClassName());
		Screens.launch(NewMessagesActivity.class, click);

		// Logout sends the channel, so the server stops pushing to this phone; signing in again sends it back.
		SettingsActivity settings = Screens.launch(SettingsActivity.class);
		drainStarted(app);
		settings.findViewById(R.id.activity_settting_logout_btn).performClick();
		// Logout removes the channel on the server, read as null.
		Screens.await(() -> BackendServer.pushChannel(user) == null);
		LoginActivity login = Screens.follow(settings, LoginActivity.class);
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText("13800530001");
		((EditText) login.findViewById(R.id.tv_loginActivity_password)).setText("abc123");
		login.findViewById(R.id.btn_loginActivity_login).performClick();
		// Signing in again sends the same channel back.
		Screens.await(() -> channel.equals(BackendServer.pushChannel(user)));
	}

	/** EventBus 2 calls public onEvent methods of a public class. */
	public static class Notices {
		/**
		 * Records each event's type in the order it arrives.
		 */
		final List<Integer> types = new ArrayList<Integer>();

		public void onEvent(NoticeTypeEvent e) {
			types.add(e.getType());
		}
	}

	@Test
	public void noticeTypePicksTabAndOpenCameraGetsEventInstead() {
		Application app = RuntimeEnvironment.getApplication();
		// Starts the push service without a signed-in user, so delivered messages reach the
		// receiver.
		PushManager.startWork(app, 0, "llc_push_api_key");
		shadowOf(Looper.getMainLooper()).idle();

		// NoticeType 1 (a photo) opens the photo tab; a message without custom_content shows nothing.
		assertEquals(0, shadowOf(deliver(app, push(1)).contentIntent).getSavedIntent().getIntExtra("index", -1));
		assertNull(deliver(app, "{\"title\":\"Remote shot\",\"description\":\"no type\"}"));

		// With the remote camera on top the notice goes to it as an event, not as a notification.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, RemoteCameraActivity.class);
		// Makes the task list report the remote camera as the top activity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		Notices notices = new Notices();
		EventBus.getDefault().register(notices);
		try {
			assertNull(deliver(app, push(1)));
			assertEquals(Collections.singletonList(1), notices.types);
		} finally {
			// Unregistering in finally keeps the default bus from holding this subscriber after a
			// failed assert.
			EventBus.getDefault().unregister(notices);
		}
	}
}
