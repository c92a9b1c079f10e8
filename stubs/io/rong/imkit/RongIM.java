// Stand-in for the Rong chat SDK's RongIM: there is no chat service here, so init does nothing.
package io.rong.imkit;

import android.content.Context;

public class RongIM {

	public static void init(Context context) {
	}
}
