/*
 * Resets the login password from a phone number, SMS code and new password, reusing the
 * registration layout with a different title and button label. initView may prefill the phone from
 * UserSession. The code button requests a find-password SMS code and runs the same 60-second
 * countdown as registration. Confirm checks phone, code and password in order, then resetPwd sends
 * the request. On success it stores the returned session through UserSession and PrefCache and
 * opens NoCarActivity or HomeActivity before finishing.
 */
package com.telvivik.llc.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.account.bean.UserLoginPwdRequest;
import com.telvivik.llc.account.bean.UserLoginPwdRsp;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.PasswordValidate;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;

public class ResetLogInPasswordActivity extends BaseActivity {

	/**
	 * These ids come from activity_register, which this screen reuses as its layout.
	 */
	@ViewInject(R.id.tv_registerActivity_username)
	private EditText phoneEdit;

	@ViewInject(R.id.tv_registerActivity_password)
	private EditText passwordEdit;

	@ViewInject(R.id.et_registerActivity_verifyCode)
	private EditText verifyCodeEdit;

	@ViewInject(R.id.btn_registerActivity_verifyCode)
	private TextView verifyCodeButton;
	
	@ViewInject(R.id.btn_registerActivity_register)
	private Button confirmButton;

	/**
	 * Null until the first successful code request; onDestroy cancels it when set.
	 */
	private VerifyCodeTimer countDownTimer;

	private void initView() {
		initTitleBar(getString(R.string.reset_log_in_pwd));
		titleBar.setBackVisiable(true);
		// Relabels the shared layout's register button for this screen.
		confirmButton.setText(getString(R.string.confirm_reset));

		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// The switch defaults to true when it was never stored, so the phone is prefilled unless
		// the setting was saved as false, and only when a stored phone exists.
		if(PrefCache.getInstance(activity).getBoolean("switch_setting_no_need_login", true)){
			//不需要登录
			String phone = UserSession.getUserPhone(activity);
			if(!TextUtils.isEmpty(phone)){
				phoneEdit.setText(phone);
			}
		}
		
	}

	/**
	 * Takes the phone, code and password already trimmed and checked by onClick; the user and push
	 * ids come from PrefCache, empty when unset.
	 */
	private void resetPwd(String phone,String smscode,String resetpwd) {

		UserLoginPwdRequest req = new UserLoginPwdRequest();
		// Reads the same UserId key that UserSession.setUserID writes.
		req.UserId = PrefCache.getInstance(activity).getString("UserId", "");
		req.YunChannelid = PrefCache.getInstance(activity).getString("baidu.channelID", "");
		req.YunUserid = PrefCache.getInstance(activity).getString("baidu.Userid", "");
		req.Password = resetpwd;
		req.SmsCode = smscode;
		req.DeviceType=1;
		req.Phone = phone;
		HttpApi.forgetPassword(this, req, new BaseRequestCallback<UserLoginPwdRsp>(this, true, true) {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(error, msg);
			}

			@Override
			public void onSuccess(UserLoginPwdRsp info) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				

				// Unlike registration, the user image is stored as well.
				UserSession.setUserPhone(activity, info.Phone);
				UserSession.setVIP(activity, info.isVIP());
				UserSession.setUserID(activity, info.UserId);
				UserSession.setUserToken(activity, info.UserToken);
				UserSession.setUserNickname(activity, info.NickName);
				UserSession.setUserImage(activity, info.UserImage);
				PrefCache.getInstance(activity).storePref("car_bind_status", info.Status);

				// 1001: the user has no bound car
				if(info.Status == 1001){
					startActivity(new Intent(activity, NoCarActivity.class));
				}else{
					startActivity(new Intent(activity, HomeActivity.class));
				}
				// This screen finishes after starting the next one, so it is no longer on the back
				// stack.
				finish();
			}
		});
	}

	/**
	 * The order differs from registration: the code is checked right after the phone, before any
	 * password check, and a missing code returns early.
	 */
	@OnClick(R.id.btn_registerActivity_register)
	public void onClick(View v) {
		String _phone=phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(_phone)) {
			Toast.makeText(activity, getString(R.string.toast_phone_number) + getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (!new PhoneNumberValidate().checkValidate(_phone)) {
			Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT).show();
		} else {
			String smscode= verifyCodeEdit.getText().toString().trim();
			if(TextUtils.isEmpty(smscode)){
				Toast.makeText(activity, getString(R.string.code) + getString(R.string.toast_not_null),Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The password rules match registration: not empty, at least six characters after
			// trimming, then PasswordValidate; for example "12345" fails on length.
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {

				Toast.makeText(activity, getString(R.string.phone_password) + getString(R.string.toast_not_null),
						Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(activity, getString(R.string.toast_pwd_length), Toast.LENGTH_SHORT).show();
			} else if (!new PasswordValidate().checkValidate(password)) {
				Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
			} else {
				// Passes the trimmed values, so surrounding spaces never reach the request.
				resetPwd(_phone,smscode,password);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	/**
	 * Same flow as registration but with the find-password BizType; the phone is read untrimmed
	 * and must pass the phone validator before anything is sent.
	 */
	@OnClick(R.id.btn_registerActivity_verifyCode)
	public void onGetVerifyCode(View view) {
		FetchValidCodeRequest req = new FetchValidCodeRequest();
		req.Type = FetchValidCodeRequest.TYPE_REGISTER;
		req.BizType = FetchValidCodeRequest.TYPE_NEW_FIND_PWD;
		req.Phone = phoneEdit.getText().toString();

		if (TextUtils.isEmpty(req.Phone)) {
			Toast.makeText(activity, getString(R.string.common_mustNotNull) + getString(R.string.phone_number),
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			if (ValidatorFactory.createPhoneNumberValidate().checkValidate(req.Phone)) {
				HttpApi.fetchValidCode(activity, req, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

					@Override
					public void onFailure(HttpException error, String msg) {

						// The base failure handling runs first, then the button is made usable
						// again and the dialog is closed if it is still showing.
						super.onFailure(error, msg);
						verifyCodeButton.setEnabled(true);

						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(BaseResponseBean info) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}

						Toast.makeText(activity, getString(R.string.phone_getCodeOK), Toast.LENGTH_SHORT).show();

						// Starts a 60-second countdown that ticks every second and disables the
						// button until the timer's onFinish.
						countDownTimer = new VerifyCodeTimer(60000, 1000);
						countDownTimer.start();
						verifyCodeButton.setEnabled(false);

					}
				});

			} else {
				Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks that would otherwise keep writing to the button after the
		// activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * An inner class, so its callbacks can reach verifyCodeButton and getString.
	 */
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyCodeButton.setText(R.string.phone_get_verify_code);
			verifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished / 1000 truncates, so 9800 ms left shows 9.
			verifyCodeButton.setText(getString(R.string.phone_recover_countdown, millisUntilFinished / 1000));
		}
	}

}
