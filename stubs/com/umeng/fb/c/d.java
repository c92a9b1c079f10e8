// Stand-in for the Umeng feedback SDK's user info (obfuscated name d): the contact map (qq, phone, email, other).
package com.umeng.fb.c;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class d {

	private Map<String, String> contact = new HashMap<String, String>();

	/** the contact map, changeable in place */
	public Map<String, String> c() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public static d load(SharedPreferences prefs) {
		d info = new d();
		try {
			JSONObject o = new JSONObject(prefs.getString("contact", "{}"));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				info.contact.put(k, o.getString(k));
			}
		} catch (JSONException e) {
			info.contact.clear();
		}
		return info;
	}

	public void save(SharedPreferences prefs) {
		prefs.edit().putString("contact", new JSONObject(contact).toString()).apply();
	}
}
