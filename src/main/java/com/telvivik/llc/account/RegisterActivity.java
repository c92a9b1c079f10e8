/*
 * Lets a new user register with a phone number, password and SMS code. The code button checks the
 * phone, requests a code through HttpApi and, on success, starts a 60-second VerifyCodeTimer that
 * disables the button and shows the seconds left. The register button checks the fields in order
 * and only then calls register(), which sends the form. On success, register() stores the returned
 * session through UserSession and PrefCache and finishes with RESULT_OK. onDestroy cancels the
 * timer if one was created.
 */
package com.telvivik.llc.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.account.bean.UserRegisterRequest;
import com.telvivik.llc.account.bean.UserRegisterRsp;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.PasswordValidate;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;

public class RegisterActivity extends BaseActivity {

	/**
	 * ViewInject binds each of these fields to the view with the given id in the activity_register
	 * layout.
	 */
	@ViewInject(R.id.tv_registerActivity_username)
	private EditText phoneEdit;

	@ViewInject(R.id.tv_registerActivity_password)
	private EditText passwordEdit;

	@ViewInject(R.id.et_registerActivity_verifyCode)
	private EditText verifyCodeEdit;

	@ViewInject(R.id.btn_registerActivity_verifyCode)
	private TextView verifyCodeButton;

	/**
	 * Null until the first successful code request creates it; onDestroy checks for null before
	 * cancelling.
	 */
	private VerifyCodeTimer countDownTimer;

	private void initView() {
		initTitleBar(getString(R.string.title_fast_register));
		titleBar.setBackVisiable(true);

		// Back in the title bar closes the screen with RESULT_CANCELED, which lets the caller tell
		// a cancel from a finished registration.
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

	}

	/**
	 * Builds the request from the current field text and the stored push ids, then sends it;
	 * callers must validate the fields first, as onClick does.
	 */
	private void register() {
		UserRegisterRequest req = new UserRegisterRequest();

		req.Code = verifyCodeEdit.getText().toString();
		req.Password = passwordEdit.getText().toString();
		req.Phone = phoneEdit.getText().toString();
		// The push channel and user ids come from PrefCache and fall back to an empty string when
		// nothing is stored.
		req.YunChannelid = PrefCache.getInstance(activity).getString("baidu.channelID", "");
		req.YunUserid = PrefCache.getInstance(activity).getString("baidu.Userid", "");
		HttpApi.userRegister(activity, req, new BaseRequestCallback<UserRegisterRsp>(activity, true, true) {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(error, msg);
			}

			@Override
			public void onSuccess(UserRegisterRsp info) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}

				// Each UserSession setter writes one PrefCache key, so the UserSession getters
				// return the new user's values right after this.
				UserSession.setVIP(activity, info.isVIP());
				UserSession.setUserPhone(activity, info.Phone);
				UserSession.setUserID(activity, info.UserId);
				UserSession.setUserToken(activity, info.UserToken);
				UserSession.setUserNickname(activity, info.NickName);

				// The raw Status from the response is kept as is under the car_bind_status key.
				PrefCache.getInstance(activity).storePref("car_bind_status", info.Status);

				setResult(RESULT_OK);
				finish();

			}

		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
	 * phone, bad phone format, empty password, short password, PasswordValidate rule, empty code.
	 */
	@OnClick(R.id.btn_registerActivity_register)
	public void onClick(View v) {
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			Toast.makeText(activity, getString(R.string.toast_phone_number) + getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (!new PhoneNumberValidate().checkValidate(phoneEdit.getText().toString().trim())) {
			Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT).show();
		} else {
			// Phone and password are trimmed for the checks; for example " abc12 " trims to five
			// characters and gets the length toast.
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {

				Toast.makeText(activity, getString(R.string.phone_password) + getString(R.string.toast_not_null),
						Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(activity, getString(R.string.toast_pwd_length), Toast.LENGTH_SHORT).show();
			} else if (!new PasswordValidate().checkValidate(password)) {
				Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
				Toast.makeText(activity, getString(R.string.code) + getString(R.string.toast_not_null),
						Toast.LENGTH_SHORT).show();
			} else {
				register();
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
	 * Requests an SMS code for the phone field as typed, untrimmed; an empty or invalid number
	 * only shows a toast and sends nothing.
	 */
	@OnClick(R.id.btn_registerActivity_verifyCode)
	public void onGetVerifyCode(View view) {
		FetchValidCodeRequest req = new FetchValidCodeRequest();
		// The register BizType marks this as a code for a new account; ResetLogInPasswordActivity
		// sends the same Type with a find-password BizType.
		req.Type = FetchValidCodeRequest.TYPE_REGISTER;
		req.BizType = FetchValidCodeRequest.TYPE_NEW_REGISTER;
		req.Phone = phoneEdit.getText().toString();

		if (TextUtils.isEmpty(req.Phone)) {
			Toast.makeText(
					activity,
					getString(R.string.common_mustNotNull)
							+ getString(R.string.phone_number), Toast.LENGTH_SHORT).show();
			return;
		} else {

			if (ValidatorFactory.createPhoneNumberValidate().checkValidate(req.Phone)) {
				HttpApi.fetchValidCode(activity, req, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

					@Override
					public void onFailure(HttpException error, String msg) {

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

						// 60000 ms with 1000 ms ticks gives about sixty updates; the button stays
						// disabled until the timer's onFinish enables it again.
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
		// Cancelling stops further ticks, which would otherwise keep updating the button after the
		// activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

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
			// Shows whole seconds left by integer division; for example, 45300 ms left shows 45.
			verifyCodeButton.setText(getString(R.string.phone_recover_countdown, millisUntilFinished / 1000));
		}
	}

}
