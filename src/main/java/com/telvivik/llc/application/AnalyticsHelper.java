/*
 * Wraps the analytics agent with two event senders and a setup step that ties debug mode to the
 * logger switch and turns on encrypted uploads.
 */
package com.telvivik.llc.application;

import android.content.Context;
import android.text.TextUtils;

import com.telvivik.llc.utils.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

	/**
	 * 发送带手机号的自定义事件
	 * @param context
	 * @param value 键值对中的值
	 * @param phone 手机号
	 * @param customEventName 自定义事件的键
	 */
	public static void onEvent(Context context, String value,
			long phone, String customEventName) {
		// Events with an empty or null value are dropped; otherwise one phone attribute joins the
		// phone and the value, e.g. 138 and "pay" give "138_pay".
		if (!TextUtils.isEmpty(value)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", String.valueOf(phone) + "_" + value);
			MobclickAgent.onEvent(context, customEventName, map);
		}
	}

	public static void onEvent(Context context, String eventId, Map<String,String> localMap) {
		MobclickAgent.onEvent(context, eventId, localMap);
	}

	/**
	 * 初始化统计分析机制
	 */
	public static void statisticInit(Context context) {

		if (Logger.enabled) {
			MobclickAgent.setDebugMode(true);
		} else {
			MobclickAgent.setDebugMode(false);
		}
		// Automatic activity duration tracking is turned off, and online parameters are then
		// fetched.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);
		// 上传时加密
		AnalyticsConfig.enableEncrypt(true);
	}
}
