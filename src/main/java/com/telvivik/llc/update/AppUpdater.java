/*
 * Checks the server for a newer app version, asks the user in a dialog, then runs a background
 * download and shows its progress before opening the package installer. update() creates or reuses
 * one static instance under lock, stores the activity in a soft reference and requests app info. A
 * reply whose version differs from the installed one shows the dialog and keeps the reply in
 * updateInfo; any other reply, or a failure, calls onDestroy. The positive button starts
 * UpdateDownloadService and registers for EventBus progress events, which onEventMainThread turns
 * into a progress dialog and, once a file path arrives, an install.
 */
package com.telvivik.llc.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.service.DownloadProgressEvent;
import com.telvivik.llc.service.UpdateDownloadService;
import com.telvivik.llc.utils.Logger;
import com.telvivik.llc.view.CommonDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

/**
 * 客户端版本更新工具，采用静态方法实现单例
 *
 */

public class AppUpdater implements CommonDialog.OnButtonClickListener {

	/**
	 * Shared instance: created in update() under lock and set to null by onDestroy, so the next
	 * update() builds a fresh one.
	 */
	private static AppUpdater instance;
	private static Object lock = new Object();
	private TextView percentText;
	private TextView progressText;
	private ProgressBar progressBar;
	/**
	 * Soft reference so the activity can be reclaimed; each user calls get() and returns early on
	 * null.
	 */
	private SoftReference<Activity> activityRef;
	private CommonDialog commonDialog;
	private Dialog progressDialog;
	private SysAppInfoRsp updateInfo = null;//服务器返回的升级信息

	private boolean downloading = false;//客户端是否在下载最新安装包
	/**
	 * 
	 * 转换文件大小
	 * @param context 
	 * @param size
	 * @return M或K
	 */
	private String formatSize(Context context,long size) {
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * 检测服务器是否有升级信息
	 */
	private synchronized void checkUpdateByServer() {

		final Activity activity = activityRef.get();
		if(activity == null){
			return;
		}


		final SysAppInfoRequest request = new SysAppInfoRequest(activity);

		HttpApi.getSysAppInfo(activity, request, new BaseRequestCallback<SysAppInfoRsp>(activity,false,false){

			@Override
			public void onFailure(HttpException error, String msg) {
				//更新失败自动关闭此实例
				AppUpdater.onDestroy();
			}

			@Override
			public void onSuccess(SysAppInfoRsp data) {
				//有新版本则弹出升级对话框，否则关闭此实例
				if(data != null && !data.Version.equals(request.AppVersion)){
					//有新版本
					showUpdateDialog(data.isForce());
					// Set just after the dialog is shown; the button handlers read it only when
					// the user clicks, so it is in place by then.
					updateInfo = data;
				}else{
					AppUpdater.onDestroy();
				}
			}
		});
		
	}

	public static void onDestroy(){
		if(instance != null){
			if(instance.progressDialog != null){
				instance.progressDialog.dismiss();
			}
			instance.progressDialog = null;
			instance.activityRef = null;
			// Unregister only if a download registered this instance, matching the downloading
			// flag set when the service was started.
			if(instance.downloading){
				EventBus.getDefault().unregister(instance);
				instance.downloading = false;//设置为不在下载状态
			}
			instance = null;
		}
	}
	
	/**
	 * 展示升级对话框,是否升级 
	 */
	private void showUpdateDialog(boolean isForce) {
		Activity mContext = activityRef.get();
		if(mContext == null){
			return;
		}
		
		// The dialog is built once per instance and reused by later checks.
		if(commonDialog == null){
			commonDialog = new CommonDialog(activityRef.get());
		}
		commonDialog.setOnButtonClickListener(AppUpdater.this);

		// A forced update cannot be cancelled, leaving only the two buttons.
		commonDialog.setCancelable(!isForce);

		String title = mContext.getString(R.string.updateTitle);
		String msg = mContext.getString(R.string.updateContent);
		String lefttext = mContext.getString(R.string.updateNati);
		String righttext = mContext.getString(R.string.updatePosi);

		commonDialog.setTexts(title, msg, lefttext, righttext);
		commonDialog.show();
	}
	
	/**
	 * 安装
	 */
	private void startInstall(Uri uri){
		Activity mContext = activityRef.get();
		if(uri == null || activityRef == null || mContext == null){
			return;
		}
		// Opens the system package installer on the downloaded file through the APK MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}
	
	/**
	 * 开始后台更新任务
	 */
	private void startOrContinueDownloadService(boolean autoIntall) {
		Activity mContext = activityRef.get();
		if(mContext == null){
			return;
		}
		
		String fileName;//安装包名字
		// A URL ending in …/dl/app-2.1.apk gives the name app-2.1.apk; any other URL gives the
		// server version plus ".apk", e.g. 2.1.apk.
		if(updateInfo.AppUrl.endsWith(".apk")){
			fileName = updateInfo.AppUrl.substring(updateInfo.AppUrl.lastIndexOf("/") + 1);
		}else{
			fileName = updateInfo.Version + ".apk";
		}
		Intent intent = new Intent(mContext, UpdateDownloadService.class);
		intent.setAction("startDownload");
		intent.putExtra("autoInstall", autoIntall);
		intent.putExtra("fileName", fileName);
		intent.putExtra("url", updateInfo.AppUrl);
		mContext.startService(intent);
		// Register only on the first start so repeated positive clicks do not register this object
		// twice; later clicks just resend the start intent.
		if(!downloading){
			EventBus.getDefault().register(AppUpdater.this);
		}
		downloading = true;//设置为下载状态
		Logger.i("i", "kai shi xia zai");
	}

	/**
	 * 外部调用此更新，上下文Activity,只是在前台调用此更新，无后台更新
	 */
	public static void update(Activity mcontext){
		if(mcontext == null){
			return;
		}
		synchronized (lock) {
			if(instance == null){
				instance = new AppUpdater();
			}
			instance.activityRef = new SoftReference<>(mcontext);
			
			instance.checkUpdateByServer();
		}
	}

	public void onEventMainThread(DownloadProgressEvent event){
		final Activity mContext = activityRef.get();
		if(updateInfo == null || mContext == null){
			return;
		}
		int progress = event.getProgress();//安装包已下载大小
		int total = event.getTotal();//安装包总体大小
		// The progress dialog is built on the first event and reused, with its bar and texts kept
		// in fields for later events.
		if(progressDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View layout = View.inflate(mContext, R.layout.update_progress_dialog, null);
			progressBar = (ProgressBar) layout.findViewById(R.id.pb);
			percentText = (TextView) layout.findViewById(R.id.tv_percentage);
			progressText = (TextView) layout.findViewById(R.id.tv_progress);
			builder.setView(layout);
			progressDialog = builder.create();
		}
		if(updateInfo != null){
			//下载对话框不可取消
			progressDialog.setCancelable(false);		
		}

		if(!progressDialog.isShowing()){
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressDialog.show();
				}
			});
		}
		
		// Both values at -2 mean the URL is opened in a viewer instead; if that start throws, the
		// error is printed and handling continues below.
		if(progress == total && progress == -2){
		//进度和总大小都为-2时，改为打开下载地址
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(updateInfo.AppUrl)));
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// When the download reaches its total, an optional update closes the dialog; a forced one
		// keeps it up.
		if(total > 0 && total <= progress && !updateInfo.isForce()){
			progressDialog.dismiss();
		}
		// Partial progress only: 512 of 2048 bytes sets the bar, shows 25% and both sizes
		// formatted by Formatter.
		if(progress < total && progress != 0){
			progressBar.setProgress(progress);
			progressBar.setMax(total);
			percentText.setText((progress * 100 / total) + "%");
			progressText.setText(formatSize(mContext, progress) + "/" + formatSize(mContext,total));
		}
		
		
		// A non-null path marks the finished file: fill the bar, start the installer, and for a
		// forced update close the dialog and finish the activity.
		if(event.getPath() != null){
			//完成
			progressBar.setProgress(progress);
			progressBar.setMax(total);
			percentText.setText((progress * 100 / total) + "%");
			progressText.setText(formatSize(mContext, progress) + "/" + formatSize(mContext,total));
			startInstall(event.getPath());
			if(updateInfo.isForce()){
				progressDialog.dismiss();
				mContext.finish();
			}
		}
	}

	@Override
	public void onNegativeButtonClick() {
		// Declining a forced update finishes the current activity; for an optional update nothing
		// more is done here.
		if(updateInfo.isForce() && activityRef.get() != null){
			activityRef.get().finish();//强制更新,直接退出APP
		}
	}

	@Override
	public void onPositiveButtonClick() {
		Logger.i("i", "kai shi 1");
		// Download starts only with a loaded reply and a non-empty URL, and asks the service to
		// install automatically.
		if(updateInfo != null && !TextUtils.isEmpty(updateInfo.AppUrl)){
			Logger.i("i", "kai shi 2");
			startOrContinueDownloadService(true);
		}
	}
}
