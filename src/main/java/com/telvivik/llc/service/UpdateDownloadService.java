/*
 * Downloads an update file through the system DownloadManager, or opens a market URL in a store
 * app, and reports progress as DownloadProgressEvent posts on the default EventBus. onStartCommand
 * passes the intent's url, fileName and autoInstall extras to startDownload, which clears the
 * download folder, enqueues the request and saves the download id in SharedPreferences keyed by
 * the url. checkExistingDownload then either reports success at once, when the target file already
 * exists, or registers a ContentObserver on the downloads provider. Each observer change queries
 * the stored id and forwards status and byte counts as a Message to the handler, which posts
 * events and stops the service on success.
 */
package com.telvivik.llc.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.telvivik.llc.utils.AppConfig;
import com.telvivik.llc.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class UpdateDownloadService extends Service {

	/**
	 * Opened in startDownload; the handler and observer read it, so they rely on startDownload
	 * having run first.
	 */
	private SharedPreferences prefs;
	private static final String downloadDir = AppConfig.getDownloadDir();
	/**
	 * Observed with descendants, so a change to any of this app's downloads triggers a query for
	 * the stored id.
	 */
	private static final Uri downloadsUri = Uri
			.parse("content://downloads/my_downloads");

	private DownloadManager downloadManager;

	private UpdateDownloadService.DownloadObserver downloadObserver;

	/**
	 * Holds the download URL, used both as the request URI and as the SharedPreferences key for
	 * the download id.
	 */
	private String downloadIdKey = "";
	private String fileName;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread creating the
	 * service, which the observer checks is the main looper. Messages carry the status in what,
	 * downloaded bytes in arg1 and total bytes in arg2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final int bytes_so_far = msg.arg1;
			final int total_size = msg.arg2;
			Logger.i("UpdateDownloadService", "handleMessage msg: "
					+ "msg.obj:" + msg.obj + "\r\n" + "msg.arg1:" + msg.arg1
					+ "\r\n" + "msg.arg2" + msg.arg2);
			// Every message posts a progress event first when autoInstall is set, so a finished
			// download yields two events, only the second carrying the path.
			if (autoInstall) {
				EventBus.getDefault().post(
						new DownloadProgressEvent(bytes_so_far, total_size));
			}
			// The paused and pending cases fall through to the running case's break and only log.
			// A status of 0, as queryProgress reports when no row is found, matches no case.
			switch (msg.what) {
			case DownloadManager.STATUS_PAUSED:
				Logger.i("UpdateDownloadService", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Logger.i("UpdateDownloadService", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Logger.i("UpdateDownloadService", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Logger.i("UpdateDownloadService", "下载完成");
				if (autoInstall) {
					// The saved path is the one startDownload wrote; the default covers a missing
					// key, and the empty check below covers an empty stored value.
					String DL_URI = prefs.getString(
							"AutoVersionUpdateDownloadURI", Environment
									.getExternalStorageDirectory()
									+ downloadDir + fileName);
					Logger.e("UpdateDownloadService",
							"STATUS_SUCCESSFUL DL_URI " + DL_URI);
					Uri uri = null;
					try {
						if (DL_URI.isEmpty()) {
							uri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ downloadDir + fileName));
						} else {
							uri = Uri.fromFile(new File(DL_URI));
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

					DownloadProgressEvent d = new DownloadProgressEvent(
							bytes_so_far, total_size);
					d.setPath(uri);
					EventBus.getDefault().post(d);
					// The service stops itself only here, after a successful download with
					// autoInstall set.
					stopSelf();
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Logger.i("UpdateDownloadService", "STATUS_FAILED");
				// Removes the download by its saved id, then clears every stored preference,
				// including the saved file path.
				downloadManager.remove(prefs.getLong(downloadIdKey, 0));
				prefs.edit().clear().commit();
				break;
			}
		}
	};
	private boolean autoInstall = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.i("i", "service oncreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i("i", "onHandleIntent intent:" + intent);
		// Only a startDownload action with a non-empty url starts work; null intents and other
		// actions are only logged.
		if (intent != null && "startDownload".equals(intent.getAction())) {
			String url = intent.getStringExtra("url");
			String fileName = intent.getStringExtra("fileName");
			Logger.i("UpdateDownloadService", "intent.getAction():"
					+ intent.getAction());
			Logger.i("UpdateDownloadService", "url:" + url);
			Logger.i("UpdateDownloadService", "fileName" + fileName);
			this.fileName = fileName;

			boolean autoInstall = intent.getBooleanExtra("autoInstall", false);
			Logger.i("i", "update url:" + url);
			if (!TextUtils.isEmpty(url))
				startDownload(url, fileName, autoInstall);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 查询下载进度
	 * 
	 * @param downId
	 * @return
	 */
	private int[] queryProgress(long downId) {
		// Slots hold bytes so far, total bytes and status; the byte slots start at -1 and status
		// at 0, which is what a missing row returns.
		int[] c = new int[3];
		c[0] = -1;
		c[1] = -1;
		Query query = new Query().setFilterById(downId);

		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				// 已经下载的字节数
				c[0] = cursor.getInt(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// 总需下载的字节数
				c[1] = cursor.getInt(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				// 状态所在的列索引
				c[2] = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}

		} finally {
			// Closed in finally so the cursor is released even if a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return c;
	}

	/**
	 * 检测下载路径和文件
	 */
	private void checkSDcardPath() {
		File dir = null;
		try {
			dir = new File(Environment.getExternalStorageDirectory()
					+ downloadDir);
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (dir != null) {
			// A missing folder is created; an existing one has its files deleted, which matters
			// because checkExistingDownload treats an existing target file as a finished download,
			// and an existing empty folder is deleted.
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				File[] cacheFiles = dir.listFiles();
				if (cacheFiles != null && cacheFiles.length != 0) {
					for (int i = 0; i < cacheFiles.length; i++) {
						cacheFiles[i].delete();
					}
				} else {
					dir.delete();
				}
			}
		}
	}

	/**
	 * 
	 * @param url
	 *            下载路径
	 * @param fileName
	 *            下载文件名 如 xxx.apk
	 * @param autoInstall
	 *            下载完成自动安装
	 */
	private void startDownload(String url, String fileName, boolean autoInstall) {

		Logger.i("i", "开始下载");
		this.downloadIdKey = url;
		this.autoInstall = autoInstall;

		// 获取下载服务
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// 获取本地sharedPreferences存储的下载id
		prefs = getSharedPreferences("UpdateDownloadService",
				Context.MODE_PRIVATE);
		Logger.i("i", "prefs.contains(DL_ID) :"
				+ prefs.contains(downloadIdKey));
		Logger.i("i", "autoInstall :" + autoInstall);
		// With autoInstall, a URL starting with market is opened as a view intent instead of being
		// downloaded.
		if (autoInstall && url.startsWith("market")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.android.vending");

			List<ResolveInfo> resolveInfos = getPackageManager()
					.queryIntentActivities(intent, 0);
			// The Play Store package is kept only when exactly one activity resolves; otherwise
			// the package is cleared so any app handling the URI can open it.
			if (resolveInfos.size() == 1) {
				Logger.e("MainActivity",
						"has google play store, auto use it to get apk");
			} else {
				Logger.e("MainActivity",
						"no google play store, user others");
				intent.setPackage(null);
			}
			// Needed because the activity is started from a Service rather than an Activity
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			return;
		}
		// 创建下载请求
		Uri uri = Uri.parse(downloadIdKey);
		// The MIME type set below comes from the URL's extension, e.g. a URL ending in app.apk
		// gives application/vnd.android.package-archive; an unknown extension gives null.
		Request request = new Request(uri);

		// Allows mobile and Wi-Fi but not roaming; the notification shows while running and after
		// completion.
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
				| Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		// 显示下载通知
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 设置下载的MIME类型
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(this.downloadIdKey)));
		// 在下载管理界面中可见

		request.setVisibleInDownloadsUi(true);

		// Runs before the destination is set, clearing earlier files from the folder the request
		// then writes into.
		checkSDcardPath();
		// 设置下载路径，这里设置为默认的文件路径+名字 (setDestinationInExternalPublicDir refuses non-standard folders since API 29)
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + downloadDir + fileName)));

		request.setTitle(fileName);
		// Any throwable from enqueue or the preference commit posts an event with -2 for both
		// counts and ends the start.
		try {
			// 加入下载队列
			long downId = downloadManager.enqueue(request);
			Logger.e("UpdateDownloadService", "downloadManager enqueue id : "
					+ downId);

			// 存储下载id到本地
			prefs.edit()
					.putLong(this.downloadIdKey, downId)
					.putString(
							"AutoVersionUpdateDownloadURI",
							Environment.getExternalStorageDirectory()
									+ downloadDir + fileName).commit();
			// An event with 0 of 0 bytes is posted only when autoInstall is set and the file was
			// not found already finished.
			if (!checkExistingDownload() && autoInstall) {
				EventBus.getDefault().post(new DownloadProgressEvent(0, 0));
			}
		} catch (Throwable e1) {
			Logger.e(e1.getMessage());
			EventBus.getDefault().post(new DownloadProgressEvent(-2, -2));
			return;
		}

	}

	private boolean checkExistingDownload() {
		// The observer is bound to the handler, so onChange runs on the handler's thread.
		downloadObserver = new DownloadObserver(handler, this);
		boolean isDownloading = false;
		Query query = new Query();
		query.setFilterById(prefs.getLong(downloadIdKey, 0));

		Cursor c = downloadManager.query(query);
		Logger.e("UpdateDownloadService", "getColumnCount"
				+ c.getColumnCount());
		Logger.e("UpdateDownloadService", "getCount" + c.getCount());
		Logger.e("UpdateDownloadService", "getColumnIndex"
				+ c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

		// With no row for the stored id the observer is never registered and false is returned.
		// With a row and an existing file, a success message with 100 of 100 is sent at once.
		if (c.moveToFirst()) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ downloadDir + fileName);
			if (file.exists()) {
				handler.sendMessage(handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL,
						100, 100, this));
				isDownloading = true;
			} else {
				getContentResolver().registerContentObserver(downloadsUri,
						true, downloadObserver);

				isDownloading = false;
			}
		}
		return isDownloading;
	}

	private class DownloadObserver extends ContentObserver {

		private Context context;

		public DownloadObserver(Handler handler, Context context) {
			super(handler);
			this.context = context;
		}

		@Override
		public void onChange(boolean selfChange) {

			// [0]bytes_so_far/[1]total_size/[2]status
			int[] downLooadProgress = queryProgress(prefs.getLong(
					downloadIdKey, 0));
			// Messages are sent only when the handler runs on the main looper.
			if (handler != null && handler.getLooper().equals(Looper.getMainLooper())) {
				handler.sendMessage(handler.obtainMessage(downLooadProgress[2],
						downLooadProgress[0], downLooadProgress[1], context));
			}

		}
	}
}
