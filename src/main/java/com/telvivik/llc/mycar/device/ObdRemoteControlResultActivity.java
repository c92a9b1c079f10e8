/*
 * Shows the outcome of a remote command as an icon and a tip string, both passed as resource ids
 * in the "drawableRes" and "resultTip" extras that RemoteControlActivity.jumpControlResult
 * supplies. The extras are read before the layout is set, and initView applies them after the
 * title bar is ready.
 */
package com.telvivik.llc.mycar.device;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;

/**
 * 远程控制结果
 */
public class ObdRemoteControlResultActivity extends BaseActivity {

	@ViewInject(R.id.tv_resultTip)
	private TextView resultTextView;
	@ViewInject(R.id.iv)
	private ImageView resultIcon;
	private int drawableRes;
	private int resultTip;

	private void initView() {
		resultIcon.setBackgroundResource(drawableRes);
		resultTextView.setText(resultTip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultTip = getIntent().getIntExtra("resultTip", -1);
		drawableRes = getIntent().getIntExtra("drawableRes", -1);
		setContentView(R.layout.activity_remote_control_result);
		initTitleBar(getString(R.string.currentStatus));
		initView();
	}
}
