// Stand-in for the Umeng feedback SDK's conversation (obfuscated name a): the replies, kept in
// SharedPreferences; sync marks the new user replies sent (there is no developer to answer).
package com.umeng.fb.c;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class a {

	private final SharedPreferences prefs;
	private final List<b> replies = new ArrayList<b>();

	public a(SharedPreferences prefs) {
		this.prefs = prefs;
		try {
			JSONArray arr = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				replies.add(new b(o.getString("content"), o.getString("type"), o.getLong("time"), o.getBoolean("sent")));
			}
		} catch (JSONException e) {
			replies.clear();
		}
	}

	/** the replies, oldest first */
	public List<b> a() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new b(content, "user_reply", System.currentTimeMillis(), false));
		save();
	}

	/** Delivers the unsent replies and reports them, and the (no) developer replies, on the main thread. */
	public void sync(final b_2 listener) {
		final List<b> sent = new ArrayList<b>();
		for (b r : replies) {
			if (!r.sent) {
				r.sent = true;
				sent.add(r);
			}
		}
		save();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(new ArrayList<b>());
			}
		});
	}

	private void save() {
		JSONArray arr = new JSONArray();
		try {
			for (b r : replies) {
				arr.put(new JSONObject().put("content", r.a).put("type", r.c).put("time", r.f).put("sent", r.sent));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString("replies", arr.toString()).apply();
	}
}
