// Stand-in for the Umeng feedback SDK's agent (obfuscated name a_2): there is no feedback server
// here, so the conversation and the contact details are kept on the phone (SharedPreferences).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.c.a;
import com.umeng.fb.c.d;

public class a_2 {

	private final SharedPreferences prefs;
	private a conversation;
	private d userInfo;

	public a_2(Context context) {
		prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	/** the conversation with the developer */
	public a c() {
		if (conversation == null) conversation = new a(prefs);
		return conversation;
	}

	/** the user's contact details */
	public d d() {
		if (userInfo == null) userInfo = d.load(prefs);
		return userInfo;
	}

	public void setUserInfo(d info) {
		userInfo = info;
	}

	/** Sends the contact details (kept on the phone here); blocking. */
	public void e() {
		if (userInfo != null) userInfo.save(prefs);
	}
}
