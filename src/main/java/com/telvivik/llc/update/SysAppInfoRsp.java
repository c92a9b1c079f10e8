/*
 * Server reply with the newest version, its APK URL and an Expired flag; isForce() is true only
 * when Expired is 1.
 */
package com.telvivik.llc.update;

import android.os.Build;

import com.telvivik.llc.base.BaseResponseBean;

public class SysAppInfoRsp extends BaseResponseBean {

	private static final long serialVersionUID = 4984992178578428702L;
	public String Version = Build.VERSION.SDK_INT + "";//最新版本号
	public String AppUrl;//最新版本的apk地址
	public int Expired;//为1时强制升级
	public boolean isForce(){
		return Expired == 1;
	}
}
