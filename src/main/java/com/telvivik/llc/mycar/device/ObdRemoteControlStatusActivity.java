/*
 * Shows the vehicle's current control status, using the "status" text and "drawableRes" icon
 * extras sent by the status button in RemoteControlActivity. Unlike the result screen, the status
 * arrives as a ready-made string rather than a resource id. Extras are read first and applied in
 * initView after the layout is set.
 */
package com.telvivik.llc.mycar.device;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;

/**
 * 远程控制页面状态显示
 */
public class ObdRemoteControlStatusActivity extends BaseActivity {

	@ViewInject(R.id.tv_resultTip)
	private TextView statusTextView;
	@ViewInject(R.id.iv)
	private ImageView statusIcon;

	private int drawableRes;
	private String status;

	private void initView() {
		statusIcon.setBackgroundResource(drawableRes);
		statusTextView.setText(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = getIntent().getStringExtra("status");
		drawableRes = getIntent().getIntExtra("drawableRes",-1);
		setContentView(R.layout.activity_remote_control_status);
		initTitleBar(getString(R.string.currentStatus));
		initView();
	}
}
