// Stand-in for the Umeng feedback SDK's reply (obfuscated name b): its text a, type c ("user_reply" or "dev_reply") and time f.
package com.umeng.fb.c;

public class b {

	/** content */
	public String a;
	/** type */
	public String c;
	/** creation time, epoch milliseconds */
	public long f;
	/** delivered by a sync */
	public boolean sent;

	b(String content, String type, long millis, boolean sent) {
		a = content;
		c = type;
		f = millis;
		this.sent = sent;
	}
}
