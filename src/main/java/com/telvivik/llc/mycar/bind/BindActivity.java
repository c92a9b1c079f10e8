/*
 * Binds a new phone number to the signed-in account in two steps. The first button sends the typed
 * number to request a verification code, then starts a 60-second countdown that keeps that button
 * disabled. The OK button validates the number and code, then sends them with the "OldCode" intent
 * extra in a bind request. On success it stores the new phone, clears both caches and the whole
 * session, opens LoginActivity, posts "logout" on EventBus and finishes. The countDownTimer field
 * is shared by the request callback, the text watcher and the timer itself: non-null means a
 * countdown is running.
 */
package com.telvivik.llc.mycar.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bind.bean.BindPhoneRequest;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.listener.OnBackClickFinishListener;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;

import de.greenrobot.event.EventBus;

public class BindActivity extends BaseActivity implements TextWatcher {

	@ViewInject(R.id.tv_bind2Activity_username)
	private EditText phoneInput;
	@ViewInject(R.id.et_bind2Activity_verifyCode)
	private EditText verifyCodeInput;
	@ViewInject(R.id.btn_bind2Activity_verifyCode)
	private TextView getCodeButton;

	/**
	 * Non-null only while a countdown runs. onFinish resets it to null, and afterTextChanged reads
	 * it to keep the code button disabled during the countdown.
	 */
	private CodeCountDownTimer countDownTimer;
	/**
	 * Taken unchanged from the "OldCode" intent extra and sent as BindPhoneRequest.OldCode. It is
	 * null if the extra was not supplied.
	 */
	private String oldCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		initTitleBar(getString(R.string.phone_binding2_title));
		titleBar.setLeftViewBack();
		titleBar.setOnBackClickListener(new OnBackClickFinishListener(this));
		// Starts disabled because the phone field is empty. afterTextChanged enables it once
		// anything is typed and no countdown is running.
		getCodeButton.setEnabled(false);
		oldCode = getIntent().getStringExtra("OldCode");
		phoneInput.addTextChangedListener(this);
	}

	/**
	 * Sends whatever is in the phone field without format checks. Code type and business type come
	 * from FetchValidCodeRequest constants.
	 */
	@OnClick({ R.id.btn_bind2Activity_verifyCode })
	public void onGetVerifyCode(View view) {
		FetchValidCodeRequest request = new FetchValidCodeRequest();
		request.Phone = phoneInput.getText().toString();
		request.BizType = FetchValidCodeRequest.TYPE_NEW_BIND_NEW_PHONE;
		request.Type = FetchValidCodeRequest.TYPE_REGISTER;
		HttpApi.fetchValidCode(activity, request,
				new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

					@Override
					public void onSuccess(BaseResponseBean response) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}

						Toast.makeText(activity,
								getString(R.string.phone_getCodeOK),
								Toast.LENGTH_SHORT).show();

						// A previous timer must be cancelled before it is replaced. Otherwise its
						// onFinish would later set countDownTimer to null and re-enable the button
						// while the new countdown is still running.
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so the button
						// label counts down the remaining seconds until onFinish restores it.
						countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
						countDownTimer.start();
						getCodeButton.setEnabled(false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// Re-enables the button so the user can retry, even though no countdown
						// was started.
						getCodeButton.setEnabled(true);
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Checks run in order: empty phone, bad phone format, then empty code. Each failure shows one
	 * toast and returns, so at most one message appears per tap.
	 */
	@OnClick({ R.id.btn_bind2Activity_ok })
	public void onOK(View view) {
		if (TextUtils.isEmpty(phoneInput.getText().toString())) {
			Toast.makeText(
					activity,
					getString(R.string.toast_phone_number)
							+ getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();

			return;
		} else if (!new PhoneNumberValidate().checkValidate(phoneInput
				.getText().toString())) {

			Toast.makeText(activity,
					getString(R.string.toast_please_input_correct_number),
					Toast.LENGTH_SHORT).show();

			return;
		} else if (TextUtils.isEmpty(verifyCodeInput.getText().toString()
				.trim())) {
			Toast.makeText(
					activity,
					getString(R.string.code)
							+ getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
			return;
		}else{
			BindPhoneRequest request = new BindPhoneRequest();
			request.Code = verifyCodeInput.getText().toString();
			request.Phone = phoneInput.getText().toString();
			request.OldCode = oldCode;

			HttpApi.bindPhone(
					activity,
					request,
					new BaseRequestCallback<BaseResponseBean>(activity, true,
							true) {

						@Override
						public void onSuccess(BaseResponseBean response) {

							// The new number is written to the session first. The caches and the
							// whole session are then cleared, so the user has to log in again.
							UserSession.setUserPhone(BindActivity.this,
									phoneInput.getText().toString());

							if (progressDialog != null && progressDialog.isDialogShowing()) {
								progressDialog.dismiss();
							}

							// Each cache is cleared only if its getInstance returns non-null.
							if (ToolsCache.getInstance(getActivity()) != null) {
								ToolsCache.getInstance(getActivity()).clear();
							}
							if (CacheHelper.getInstance(getActivity()) != null) {
								CacheHelper.getInstance(getActivity()).clear();
							}

							UserSession.clearAllInfo(activity);

							startActivity(new Intent(activity,
									LoginActivity.class));
							// The "logout" string is broadcast so any EventBus subscribers can
							// react before this screen finishes.
							EventBus.getDefault().post("logout");
							finish();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null && progressDialog.isDialogShowing()) {
								progressDialog.dismiss();
							}
							super.onFailure(error, msg);
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so the timer does not keep updating the button of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button is enabled only if no countdown is running and the phone field is non-empty.
		// For example, typing during a countdown leaves it disabled, and clearing the field
		// disables it.
		getCodeButton.setEnabled(countDownTimer == null && !TextUtils.isEmpty(phoneInput.getText()
				.toString()));
	}

	/**
	 * A non-static inner class, so it can update getCodeButton and reset the activity's
	 * countDownTimer field.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText(R.string.phone_get_verify_code);
			getCodeButton.setEnabled(true);
			// Setting this to null lets afterTextChanged enable the button again on later edits.
			countDownTimer = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, for example 45500 ms gives 45.
			getCodeButton.setText(getString(R.string.phone_recover_countdown,
					millisUntilFinished / 1000));
		}
	}
}
