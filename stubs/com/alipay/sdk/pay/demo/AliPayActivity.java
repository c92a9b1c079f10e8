// Stand-in for the Alipay screen: no payment service is reachable here, so it answers unpaid
// (RESULT_CANCELED) at once and never posts "pay_success".
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AliPayActivity extends Activity {

	public static void startPay(Activity activity, String orderNum, String price, String subject, String body) {
		Intent i = new Intent(activity, AliPayActivity.class);
		i.putExtra("orderNum", orderNum);
		i.putExtra("price", price);
		i.putExtra("subject", subject);
		i.putExtra("body", body);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
