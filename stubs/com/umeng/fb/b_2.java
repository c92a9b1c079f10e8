// Stand-in for the Umeng feedback SDK's sync listener (obfuscated name b_2): told which replies were sent and which developer replies came in.
package com.umeng.fb;

import com.umeng.fb.c.b;

import java.util.List;

public interface b_2 {

	void onSendUserReply(List<b> replies);

	void onReceiveDevReply(List<b> replies);
}
