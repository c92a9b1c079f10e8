/*
 * Application entry point that registers push channels, starts messaging only in the main or push
 * process, and sets up maps, image loading, config, preferences and addresses. It then clears
 * cached state, starts push and crash reporting, and copies a bundled database to external storage
 * for getDatabase to open. The clearing step wipes login-related caches when the bind status is
 * 1001 or the no-login switch is off. It also clears the setup, user and home page prefs on every
 * start, and clears the cache helper when the stored date string changes.
 */
package com.telvivik.llc.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.utils.AddressUtils;
import com.telvivik.llc.utils.AppConfig;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.DateFormats;
import com.telvivik.llc.utils.ImageOptions;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LLCApplication extends Application {

	/**
	 * Set in onCreate, so it is null before the framework creates the application.
	 */
	public static LLCApplication instance;

	private String databasePath;
	private String dbName;

	public LLCApplication() {
		super();

		// The external storage path is read in the constructor, before onCreate runs.
		databasePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/database";
		dbName = "okl.db";
	}

	/**
	 * Matches this process id against the running processes and returns that entry's name, or null
	 * when none matches.
	 */
	public static String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * 获取AndroidManifest.xml中meta-data的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(final Context context, final String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			final ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			final Bundle bundle = info != null ? info.metaData : null;
			// Returns null when the manifest has no meta-data or no string under the key.
			return bundle != null ? bundle.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			// Not impossible, user should make sure metadata is placed in
			// AndroidManifest.xml.
		}
		return null;
	}

	/**
	 * 清理缓存
	 */
	private void clearAcache() {
		ToolsCache tools = ToolsCache.getInstance(LLCApplication.this);
		CacheHelper helper = CacheHelper.getInstance(LLCApplication.this);
		// 车辆绑定
		int bindValue = PrefCache.getInstance(getApplicationContext()).getInt(
				"car_bind_status", 1003);
		// The bind status defaults to 1003 when unset, so only a stored 1001 triggers the wipe.
		if (bindValue == 1001) {
			if (tools != null) {
				tools.clear();
			}

			if (helper != null) {
				helper.clear();
			}

			UserSession.clearAllInfo(getApplicationContext());

			PrefCache.getInstance(getApplicationContext()).clearGroup();
			PrefCache.getInstance(getApplicationContext()).clearPhotoSetting();
			PrefCache.getInstance(getApplicationContext()).clearVideoSetting();
			PrefCache.getInstance(getApplicationContext()).clearShotInfo();
		}

		// 免去登录设置
		boolean noNeedLogin = PrefCache.getInstance(getApplicationContext())
				.getBoolean("switch_setting_no_need_login", true);
		// The switch defaults to true, so this wipe runs only when it was saved as false.
		if (!noNeedLogin) {
			if (tools != null) {
				tools.clear();
			}

			if (helper != null) {
				helper.clear();
			}

			UserSession.clearAllInfo(getApplicationContext());

			PrefCache.getInstance(getApplicationContext()).clearGroup();
			PrefCache.getInstance(getApplicationContext()).clearPhotoSetting();
			PrefCache.getInstance(getApplicationContext()).clearVideoSetting();
			PrefCache.getInstance(getApplicationContext()).clearShotInfo();
		}

		// 清除用户设置信息
		PrefCache.getInstance(getApplicationContext()).clearSetupInfo();

		// 清除用户信息
		PrefCache.getInstance(getApplicationContext()).clearUserInfo();

		// 清除首页保存的值
		PrefCache.getInstance(LLCApplication.this).clearHomePage();

		SimpleDateFormat dfs = DateFormats.fullDateFormat();
		// 获取当前时间
		Calendar cal = Calendar.getInstance();
		// The stored value is compared with this formatted string, so how often the cache helper
		// is cleared depends on what fullDateFormat includes.
		String currentDate = dfs.format(cal.getTime());
		// 获取当天0点0分0秒
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		String is_today = PrefCache.getInstance(LLCApplication.this)
				.getString("is_today", "");

		// With no stored value the string is just saved; a different stored value is replaced and
		// the cache helper cleared; an equal one changes nothing.
		if (is_today != null && is_today.length() > 0) {

			// 说明今天不是第一次打开
			if (!currentDate.equals(is_today)) {
				// 现在的当前时间与本地缓存时间不同,更新日期并清空缓存
				PrefCache.getInstance(LLCApplication.this).removePref(
						"is_today");
				PrefCache.getInstance(LLCApplication.this).storePref(
						"is_today", currentDate);
				if (helper != null) {
					helper.clear();
				}
			}
		} else {
			PrefCache.getInstance(LLCApplication.this).storePref(
					"is_today", currentDate);
		}

	}

	private void initImageLoader() {
		// Images are cached in memory in an LRU cache of 2 * 1024 * 1024 bytes, keeping one size
		// per image and using the shared default display options.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(ImageOptions.defaultOptions)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.build();
		// ImageLoader must be initialised before any display call, so this runs early in onCreate.
		ImageLoader.getInstance().init(config);
	}

	private void writeDbToSdCard() {
		File file = new File(databasePath);
		if (!file.exists()) {
			file.mkdir();
		} else {
			file.delete();
			file.mkdir();
		}

		// The copy target is databasePath/okl.db, the same path that getDatabase opens.
		String dbfile = databasePath + "/" + dbName;
		// Copies the bundled okl raw resource in 8192-byte chunks, only when the file is absent.
		// An IO error is printed and the partial file removed, so the next start copies again.
		if (!(new File(dbfile).exists())) {

			try {
				InputStream is = this.getResources().openRawResource(R.raw.okl); // 欲导入的数据库

				FileOutputStream fos = new FileOutputStream(dbfile);

				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop, and each write
				// covers only the count bytes just read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				new File(dbfile).delete();
			}
		}
	}

	/**
	 * Opens read-write without creating, so the file must already exist.
	 */
	public SQLiteDatabase getDatabase() {
		return SQLiteDatabase.openDatabase(new File(databasePath + "/" + dbName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code run later in onCreate can use the static instance.
		instance = this;

		RongPushClient.registerHWPush(this);

		RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID",
				"YOUR_MIPUSH_APP_KEY");

		// Messaging init runs only in the app's main process or the io.rong.push process, and
		// other processes skip it.
		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))
				|| "io.rong.push".equals(getProcessName(getApplicationContext()))) {
			RongIM.init(this);
		}
		
		SDKInitializer.initialize(getApplicationContext());

		initImageLoader();

		AppConfig.init(instance);

		// PrefCache is created with the application before clearAcache reads preferences.
		PrefCache.getInstance(instance);

		AddressUtils.init(this);

		clearAcache();

		// The push api key comes from the manifest meta-data entry api_key and is null if that
		// entry is missing.
		String apikey = getMetaData(this, "api_key");
		PushManager.startWork(getApplicationContext(), 0, apikey);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// The database copy runs last in onCreate, so getDatabase finds the file only after
		// onCreate has completed.
		writeDbToSdCard();
	}

}
