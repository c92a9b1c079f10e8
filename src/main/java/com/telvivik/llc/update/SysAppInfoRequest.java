/*
 * Request parameters describing the client: platform code 2, the Android SDK level as OS version,
 * the cached screen size and the installed versionName.
 */
package com.telvivik.llc.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.utils.prefs.PrefCache;

/**
 * 客户端版本信息请求参数
 *
 */
public class SysAppInfoRequest extends BaseRequestBean{

	private static final long serialVersionUID = 750584212113639566L;
	public int Platform = 2; //平台
	public String OSVersion = Build.VERSION.SDK_INT + "";//操作系统版本
	/**
	 * Screen size comes from preferences, 0 when never stored.
	 */
	public int ScreenWidth = PrefCache.getInstance(null).getInt("screen_width", 0);
	public int ScreenHeight = PrefCache.getInstance(null).getInt("screen_height", 0);
	public String AppVersion;//APP版本
	public SysAppInfoRequest(Context mContext){
		try {
			this.AppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version falls back to "1.0".
			this.AppVersion = "1.0";
			e.printStackTrace();
		}
	}
}
