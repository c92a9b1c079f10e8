// Stand-in for the WeChat Pay screen: no payment service is reachable here, so it answers unpaid
// (RESULT_CANCELED) at once and never posts "pay_success".
package com.telvivik.llc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayActivity extends Activity {

	public static void startPay(Activity activity, String body, String orderNum, String totalFen, int requestCode) {
		Intent i = new Intent(activity, WXPayActivity.class);
		i.putExtra("body", body);
		i.putExtra("orderNum", orderNum);
		i.putExtra("totalFen", totalFen);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
