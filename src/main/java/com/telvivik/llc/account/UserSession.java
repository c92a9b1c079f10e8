/*
 * Keeps the signed-in user's details as static getters and setters over PrefCache, one preference
 * key per value, so any screen with a Context reads and writes the same session. String getters
 * return null when nothing is stored, and isVIP returns false. clearAllInfo removes every key this
 * class writes except user_phone.
 */
package com.telvivik.llc.account;

import android.content.Context;
import android.text.TextUtils;

import com.telvivik.llc.utils.prefs.PrefCache;

public class UserSession {

	/**
	 * Returns null when no user id is stored, which isSameUser treats as no match.
	 */
	public static String getUserID(Context context) {
		return PrefCache.getInstance(context).getString("UserId", null);
	}

	/**
	 * 判断两个userid是否代表同一用户
	 */
	public static boolean isSameUser(Context context, String destuserid) {
		// Ids are compared without their last six characters. For example, "12345678ab" and
		// "1234xyz789" both reduce to "1234" and match. Ids of six characters or fewer, or no
		// stored id, never match.
		String srcuserid = getUserID(context);
		if( TextUtils.isEmpty(srcuserid) || srcuserid.length() <= 6 || TextUtils.isEmpty(destuserid) ||destuserid.length() <= 6){
			return false;
		}else{
			srcuserid = srcuserid.substring(0, srcuserid.length()-6);
			destuserid = destuserid.substring(0, destuserid.length()-6);
			return srcuserid.equals(destuserid);
		}
	}

	/**
	 * Reads the usertoken key, which is separate from the access token kept under code.
	 */
	public static String getUserToken(Context context) {

		return PrefCache.getInstance(context).getString("usertoken", null);
	}

	public static String getSessionID(Context context) {
		return PrefCache.getInstance(context).getString("SessionId", null);
	}
	/**
	 * Also removes mycar_bg, which nothing here writes; getUserPhone still returns the last stored
	 * phone afterwards.
	 */
	public static void clearAllInfo(Context context){
		PrefCache.getInstance(context).removePref("usertoken");
		PrefCache.getInstance(context).removePref("UserId");
		PrefCache.getInstance(context).removePref("SessionId");		
		PrefCache.getInstance(context).removePref("vip");
		PrefCache.getInstance(context).removePref("code");
		PrefCache.getInstance(context).removePref("trace_p");
		PrefCache.getInstance(context).removePref("mycar_bg");
		PrefCache.getInstance(context).removePref("nickname");
		PrefCache.getInstance(context).removePref("user_image");
	}
	
	public static void clearTracePWD(Context context) {
		PrefCache.getInstance(context).removePref("trace_p");
	}

	public static String getTracePWD(Context context) {
		return PrefCache.getInstance(context).getString("trace_p", null);
	}

	public static boolean isVIP(Context context) {
		return PrefCache.getInstance(context).getBoolean("vip", false);
	}

	/**
	 * The access token is stored under the key code, shared with setAccessToken and cleared by
	 * clearAllInfo.
	 */
	public static String getAccessToken(Context context) {
		return PrefCache.getInstance(context).getString("code", null);
	}
	
	public static String getUserPhone(Context context) {
		return PrefCache.getInstance(context).getString("user_phone", null);
	}

	public static void setAccessToken(Context context, String accesToken) {
		PrefCache.getInstance(context).storePref("code", accesToken);
	}

	public static void setSessionID(Context context, String sessionId) {
		PrefCache.getInstance(context).storePref("SessionId", sessionId);
	}

	public static void setTracePWD(Context context, String trace_pwd) {
		PrefCache.getInstance(context).storePref("trace_p", trace_pwd);
	}

	/**
	 * This is the same key that ResetLogInPasswordActivity reads directly from PrefCache for its
	 * request.
	 */
	public static void setUserID(Context context, String userid) {
		PrefCache.getInstance(context).storePref("UserId", userid);
	}

	public static void setUserImage(Context context, String userImgeUrl) {
		PrefCache.getInstance(context).storePref("user_image", userImgeUrl);
	}

	public static void setUserNickname(Context context, String nickname) {
		PrefCache.getInstance(context).storePref("nickname", nickname);
	}

	public static void setUserPhone(Context context, String phone) {
		PrefCache.getInstance(context).storePref("user_phone", phone);
	}

	public static void setUserToken(Context context, String token) {
		PrefCache.getInstance(context).storePref("usertoken", token);
	}

	/**
	 * Stored boxed as a Boolean under vip; isVIP reads it back with false as the default.
	 */
	public static void setVIP(Context context, boolean isVip) {
		PrefCache.getInstance(context).storePref("vip", Boolean.valueOf(isVip));
	}

}
