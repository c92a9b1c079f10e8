/*
 * Handles callbacks from the Baidu push service. A successful bind stores the channel and user IDs
 * in PrefCache, while the tag and unbind callbacks only log. A pass-through message is first
 * posted on EventBus as a KeyValue and then parsed as JSON into a TakePicturePushBean. If
 * RemoteCameraActivity is on top, its notice type is posted as a NoticeTypeEvent; otherwise a
 * notification that opens that activity is shown. Clicking a push notification posts a KeyValue
 * and opens NewMessagesActivity.
 */
package com.telvivik.llc.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.telvivik.llc.R;
import com.telvivik.llc.pair.KeyValue;
import com.telvivik.llc.mycar.messages.NewMessagesActivity;
import com.telvivik.llc.tools.activity.RemoteCameraActivity;
import com.telvivik.llc.utils.Logger;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver
 *
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Returns the fully qualified class name of the top activity in the most recent task. It
	 * returns null if the task list is null or empty.
	 */
	private String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
		if (taskInfos != null && taskInfos.size() > 0) {
			ComponentName componentName = activityManager.getRunningTasks(1)
					.get(0).topActivity;
			return componentName.getClassName();// 包名+类名;
		}
		return null;
	}

	/**
	 * 显示拍照的通知
	 *
	 * @param takePicturePushBean
	 */
	private void showTakePictureNoti(Context context, TakePicturePushBean takePicturePushBean) {
		NotifyTypeResponse notifyTypeResponse = takePicturePushBean.getCustom_content();
		// Without custom_content the notice type is unknown, so no notification is posted.
		if (notifyTypeResponse == null) {
			Logger.i("i", "custom_content is null");
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, RemoteCameraActivity.class);
		// Notice type 1 opens the camera screen with index 0, and any other type, such as 2, opens
		// it with index 1.
		notificationIntent.putExtra("index", notifyTypeResponse.getNoticeType() == 1 ? 0 : 1);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置为新的栈
		// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any pending intent from
		// an earlier push; SDK 31+ requires a mutability flag.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// If the JSON lacked a title or description, that field is null, and the concatenation
		// shows the text "null" after the label.
		Notification notification = new Notification.Builder(context).setSmallIcon(
				R.drawable.ic_launcher).setTicker(takePicturePushBean.getTitle()).setContentIntent(contentItent)
				.setContentTitle("标题：" + takePicturePushBean.getTitle()).setContentText("内容：" + takePicturePushBean.getDescription()).getNotification();
		// Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL adds the default
		// sound, vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(0, notification);
	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// The IDs are stored only when the bind succeeds with error code 0; a failed bind leaves
		// any earlier stored values in place.
		if (errorCode == 0) {
			PrefCache.getInstance(context)
					.storePref("baidu.channelID", channelId);
			PrefCache.getInstance(context).storePref("baidu.Userid",
					userId);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=" + message + "\n"
				+ " customContentString=" + customContentString;
		Logger.i("i", messageString);
		// The event is posted before parsing, so subscribers get the raw message even when its
		// JSON is malformed.
		EventBus.getDefault().post(new KeyValue(message, customContentString));
		updateContent(context, messageString);
		updateTakePicture(context, message, customContentString);
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	// 接收通知点击的函数。
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Logger.e(TAG, notifyString);
		// The title is posted with the custom content first. NewMessagesActivity is then started
		// in a new task, because a receiver context has no activity stack.
		EventBus.getDefault().post(new KeyValue(title, customContentString));
		Intent notificationIntent = new Intent(context,
				NewMessagesActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置为新的栈
		context.startActivity(notificationIntent);
		updateContent(context, notifyString);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		updateContent(context, responseString);
	}

	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
	}

	/**
	 * 对拍照计划的推送的内容处理
	 *
	 * @param context
	 * @param message
	 * @param customContentString
	 */
	private void updateTakePicture(Context context, String message,
			String customContentString) {
		Logger.i("i", message);

		// Fields stay null when their keys are missing. On a parse error the stack trace is
		// printed and the partly filled bean is still used below.
		TakePicturePushBean takePicturePushBean = new TakePicturePushBean();
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.has("custom_content")) {
				// For example, with {"title":"T","custom_content":{"NoticeType":1}} the notice
				// type is 1. A non-object custom_content or a missing int NoticeType throws
				// JSONException, and the description and title checks are skipped.
				JSONObject notifyTypeObject = jsonObject.getJSONObject("custom_content");
				NotifyTypeResponse notifyTypeResponse = new NotifyTypeResponse();
				notifyTypeResponse.setNoticeType(notifyTypeObject.getInt("NoticeType"));
				takePicturePushBean.setCustom_content(notifyTypeResponse);
			}
			if (jsonObject.has("description")) {
				takePicturePushBean.setDescription(jsonObject
						.getString("description"));
			}
			if (jsonObject.has("title")) {
				takePicturePushBean.setTitle(jsonObject.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String topActName = getTopActivityName(context);
		String cameraClass = "com.telvivik.llc.tools.activity.RemoteCameraActivity";
		// The check compares full class name strings. A null top activity falls through to the
		// notification branch.
		if (cameraClass.equals(topActName)) {
			// 在拍照界面
			Logger.i("i", "拍照界面");
			// Without custom_content nothing is posted to the open camera screen.
			if (takePicturePushBean.getCustom_content() != null) {
				EventBus.getDefault().post(new NoticeTypeEvent(takePicturePushBean.getCustom_content().getNoticeType()));
			}
		} else {
			// 不在拍照界面，显示弹框
			Logger.i("i", "非拍照界面");
			showTakePictureNoti(context, takePicturePushBean);
		}
	}
}
