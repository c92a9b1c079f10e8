/*
 * Lets a user attach a phone number to an account identified by the openId and token passed in the
 * launching intent. The screen reuses the registration layout with the password row hidden.
 * Fetching an SMS code first validates the number, then sends the request; on success it disables
 * the code button and starts a 60-second countdown that re-enables it. Confirming validates the
 * phone and code, then sends the bind request; its success stores the returned session and car
 * binding status, opens one of two screens and closes this one.
 */
package com.telvivik.llc.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.bean.BindPoneNumRequest;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.account.bean.UserLoginPwdRsp;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;

public class BindPoneNumActivity extends BaseActivity {
	@ViewInject(R.id.tv_registerActivity_username)
	private EditText phoneEdit;
	
	@ViewInject(R.id.et_registerActivity_verifyCode)
	private EditText verifyCodeEdit;
	
	@ViewInject(R.id.btn_registerActivity_verifyCode)
	private TextView verifyCodeButton;
	
	@ViewInject(R.id.btn_registerActivity_register)
	private Button registerButton;
	
	@ViewInject(R.id.ll_pwd)
	private LinearLayout pwdLayout;
	
	/**
	 * Created on each successful code fetch and cancelled in onDestroy.
	 */
	private VerifyCodeTimer countDownTimer;
	
	/**
	 * openId, token and bindType are read from the launching intent in onCreate; bindType is -1
	 * when the "type" extra is absent.
	 */
	private String openId;
	private String token;
	private int bindType;
	
	/**
	 * Binds the phone number to the third-party account and stores the returned session.
	 */
	private void bindPhoneNum(String phone, String smsCode, String openId, String accessToken, int type) {
		BindPoneNumRequest req = new BindPoneNumRequest();
		PrefCache prefCache = PrefCache.getInstance(activity);
		req.OpenId = openId;
		// The push channel and user IDs come from preferences and fall back to an empty default
		// when not stored.
		req.YunChannelid = prefCache.getString("baidu.channelID", "");
		req.YunUserid = prefCache.getString("baidu.Userid", "");
		req.SmsCode = smsCode;
		req.DeviceType = 1;
		req.Phone = phone;
		req.Type = type;
		req.AccessTonken = accessToken;
		HttpApi.bindThirdPhone(this, req, new BaseRequestCallback<UserLoginPwdRsp>(this, true, true) {
		
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The progress dialog is dismissed before the base class handles the failure.
				if(progressDialog !=null && progressDialog.isDialogShowing()){
					progressDialog.dismiss();
				}
				super.onFailure(arg0, arg1);
			}
		
			@Override
			public void onSuccess(UserLoginPwdRsp rsp) {
				if(progressDialog !=null && progressDialog.isDialogShowing()){
					progressDialog.dismiss();
				}
				// The returned user fields are saved to UserSession before navigating, so the next
				// screen starts with a session.
				UserSession.setUserPhone(activity, rsp.Phone);
				UserSession.setVIP(activity, rsp.isVIP());
				UserSession.setUserID(activity, rsp.UserId);
				UserSession.setUserToken(activity, rsp.UserToken);
				UserSession.setUserNickname(activity, rsp.NickName);

				// Status is persisted as well as being used for the routing below.
				PrefCache.getInstance(activity).storePref("car_bind_status", rsp.Status);
				// Status 1001 opens NoCarActivity and any other value opens HomeActivity; finish
				// then removes this screen in both cases.
				if (rsp.Status == 1001) {
					Intent intent = new Intent(activity,NoCarActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(activity, HomeActivity.class);
					startActivity(intent);
				}				
				finish();
			}
		});
		
	}
	
	private void initView(){
		initTitleBar(getString(R.string.bind_pone_num));
		titleBar.setBackVisiable(true);
		registerButton.setText(getString(R.string.confirm_bind));
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pressing back reports RESULT_CANCELED to the caller before closing.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Only the phone and code are sent to the bind request, so the shared layout's password
		// row is hidden.
		pwdLayout.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.btn_registerActivity_register)
	public void onClick(View view){
		String phone = phoneEdit.getText().toString().trim();
		// The checks run in order (empty phone, bad phone format, empty code), and the first one
		// that fails shows a toast and stops.
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(activity, getString(R.string.toast_phone_number) + getString(R.string.toast_not_null), Toast.LENGTH_SHORT).show();
			return;
		}else if (!new PhoneNumberValidate().checkValidate(phone)) {
			Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT).show();
			return;
		}
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if(TextUtils.isEmpty(verifyCode)){
			Toast.makeText(activity, getString(R.string.code) + getString(R.string.toast_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// The openId, token and bindType received from the intent are forwarded unchanged.
		bindPhoneNum(phone, verifyCode, openId, token, bindType);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openId = getIntent().getStringExtra("openId");
		token = getIntent().getStringExtra("token");
		// A missing "type" extra yields -1, which is passed on as the bind type.
		bindType = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.activity_register);
		initView();
	}

	@OnClick(R.id.btn_registerActivity_verifyCode)
	public void onGetVerifyCode(View view){
		FetchValidCodeRequest req = new FetchValidCodeRequest();
		// The code is requested with the registration type and business type.
		req.Type = FetchValidCodeRequest.TYPE_REGISTER;
		req.BizType = FetchValidCodeRequest.TYPE_NEW_REGISTER;
		req.Phone = phoneEdit.getText().toString();
		// The phone is checked for emptiness and format before any network call is made.
		if (TextUtils.isEmpty(req.Phone)) {
			Toast.makeText(activity, getString(R.string.common_mustNotNull) + getString(R.string.phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ValidatorFactory.createPhoneNumberValidate().checkValidate(req.Phone)) {
			Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT).show();
			return;
		}
		HttpApi.fetchValidCode(activity, req, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
	
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// On failure the button is re-enabled so the user can ask for another code.
				verifyCodeButton.setEnabled(true);
				if(progressDialog !=null && progressDialog.isDialogShowing()){
					progressDialog.dismiss();
				}
			}
	
			@Override
			public void onSuccess(BaseResponseBean rsp) {
				if(progressDialog !=null && progressDialog.isDialogShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(activity, getString(R.string.phone_getCodeOK), Toast.LENGTH_SHORT).show();
				// This runs 60 000 ms in total with a tick every 1 000 ms; the button stays
				// disabled until onFinish.
				countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
				countDownTimer.start();
				verifyCodeButton.setEnabled(false);
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Cancelling stops pending ticks from updating the button after the activity is
			// destroyed.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	class VerifyCodeTimer extends CountDownTimer{
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and re-enables the button for another request.
			verifyCodeButton.setText(R.string.phone_get_verify_code);
			verifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the remaining whole seconds by integer division, so 42 500 ms displays as 42.
			verifyCodeButton.setText(getString(R.string.phone_recover_countdown, millisUntilFinished/1000));
		}
	}
}
