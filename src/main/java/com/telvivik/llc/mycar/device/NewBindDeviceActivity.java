/*
 * Lets the user choose how to bind a device to a car. The WiFi option only shows a toast, and the
 * code option opens BindDeviceActivity with the car id and no_car flag. The screen closes when a
 * "request_unbind" string is posted on the default EventBus.
 */
package com.telvivik.llc.mycar.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class NewBindDeviceActivity extends BaseActivity {

	private String carId;
	/**
	 * Forwarded unchanged to BindDeviceActivity; false when the extra is absent.
	 */
	private boolean noCar = false;

	@OnClick({ R.id.ll_bind_wifi, R.id.ll_bind_code })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_bind_wifi:
			Toast.makeText(activity, "程序媛疯狂开发中......", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.ll_bind_code:
			// This screen stays on the back stack, so it can still receive the "request_unbind"
			// event while BindDeviceActivity is open.
			Intent intent = new Intent(activity, BindDeviceActivity.class);
			intent.putExtra("car_id", carId);
			intent.putExtra("no_car", noCar);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bind_device);
		// 初始化标题栏
		initTitleBar(getString(R.string.tools_check_device_bind_device));
		carId = getIntent().getStringExtra("car_id");
		noCar = getIntent().getBooleanExtra("no_car", false);
		// Registered for the activity's whole lifetime; onDestroy unregisters it so the bus drops
		// its reference to the destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers every posted String here by the onEvent naming convention. All strings
	 * other than "request_unbind" are ignored.
	 */
	public void onEvent(String event) {
		if ("request_unbind".equals(event)) {
			this.finish();
		}
	}
}
