/*
 * Screen shown when no device is found, offering to check again, bind a device to the primary car
 * or add a car. onCreate reads the primary car id from preferences and hides the bind option when
 * there is none. Bind and add-car open other screens for a result, and a RESULT_OK from either
 * closes this screen; only the add-car result also posts a CarAddedEvent on the default EventBus.
 */
package com.telvivik.llc.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.AddMainCarActivity;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.pair.CarAddedEvent;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * @description: 检测设备
 */
public class UnbindDeviceActivity extends BaseActivity {

	@ViewInject(R.id.ll_bind_device) LinearLayout bindDeviceLayout;

	/**
	 * Primary car id from preferences, or an empty string when none is stored; the bind option is
	 * hidden in that case.
	 */
	private String carId;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves this screen open so the user can choose again.
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the add-car screen; bind (code 2) only closes this screen.
			if (requestCode == 1) {
				EventBus.getDefault().post(new CarAddedEvent());
			}
			finish();
		}
	}

	@OnClick({ R.id.rl_check_again, R.id.ll_add_car, R.id.ll_bind_device })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_check_again:
				// Check again performs no lookup: after one second it dismisses the loading dialog
				// if it is showing and always shows the no-device message.
				final LoadingDialog loadingDialog = new LoadingDialog(activity);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog.isDialogShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(activity, getString(R.string.tools_check_device_no_device), Toast.LENGTH_SHORT).show();
					}
				}, 1000);
				break;
			case R.id.ll_bind_device:
				Intent intent = new Intent(UnbindDeviceActivity.this, BindDeviceActivity.class);
				intent.putExtra("car_id", carId);
				// Request code 2 marks the bind screen, which receives the primary car id as
				// "car_id".
				startActivityForResult(intent, 2);
				break;
			case R.id.ll_add_car:
				startActivityForResult(new Intent(this, AddMainCarActivity.class), 1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_device);
		// Injection runs after setContentView, because the annotated view is looked up in the
		// content layout.
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.tools_check_device_title_check_device));
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		carId = PrefCache.getInstance(UnbindDeviceActivity.this).getString("Primary_carId", "");
		// Without a primary car there is nothing to bind to, so the bind option is removed from
		// the layout.
		if (TextUtils.isEmpty(carId)) {
			bindDeviceLayout.setVisibility(View.GONE);
		}
	}
}
