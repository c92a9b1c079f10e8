/*
 * Screen with two modes, chosen by the intent extra "type". Mode 1 changes the login password,
 * using the phone number and an SMS verification code, through HttpApi.resetPassword. Mode 2 sets
 * or changes a six-digit trace password through HttpApi.updateTrackPassword. Any other value
 * finishes the screen. onCreate shows or hides the fields for the mode; onClick checks the inputs
 * in a fixed order and toasts the first failure; onGetVerifyCode fetches a code and starts a
 * 60-second countdown, which onDestroy cancels. A successful request sets RESULT_OK and finishes;
 * trace mode also stores the new password and posts an EventBus event.
 */
package com.telvivik.llc.mycar.set;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.set.bean.ResetPasswordRequest;
import com.telvivik.llc.mycar.set.bean.TrackPasswordUpdateRequest;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.PasswordValidate;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;

import de.greenrobot.event.EventBus;

public class ChangePasswordActivity extends BaseActivity {

	@ViewInject(R.id.tv_changePassword_oldPassword)
	private EditText oldPasswordEdit;
	@ViewInject(R.id.tv_changePassword_newPassword)
	private EditText newPasswordEdit;
	@ViewInject(R.id.tv_changePassword_oldPasswordConfirm)
	private EditText confirmPasswordEdit;
	@ViewInject(R.id.codeParent)
	private LinearLayout codeLayout;
	@ViewInject(R.id.tv_phone_number)
	private TextView phoneNumberText;
	@ViewInject(R.id.et_verifyCode)
	private EditText verifyCodeEdit;
	@ViewInject(R.id.tv_get_verifyCode)
	private TextView getVerifyCodeView;
	@ViewInject(R.id.line1)
	private View divider1;
	@ViewInject(R.id.line2)
	private View divider2;
	@ViewInject(R.id.line3)
	private View divider3;
	@ViewInject(R.id.line4)
	private View divider4;

	/**
	 * The one countdown that drives the verify-code button. It is cancelled before being replaced,
	 * and again in onDestroy, so an old timer can't keep rewriting the label.
	 */
	private VerifyCodeTimer verifyCodeTimer;

	/**
	 * Read from the "type" extra, default 0. A value of 1 selects the login-password branch in
	 * onClick; any other value takes the trace-password branch.
	 */
	private int pageType;

	/**
	 * Each check returns, or falls to the end of its if/else chain, at the first failure, so at
	 * most one toast is shown and a request is sent only when every check passes.
	 */
	@OnClick(R.id.change_pwd_editDone)
	private void onClick(View v) {
		// isShown is false in mode 2, where the phone field is GONE, so the phone checks apply
		// only in mode 1.
		if (phoneNumberText.isShown()) {
			if (TextUtils.isEmpty(phoneNumberText.getText().toString().trim())) {
				Toast.makeText(activity,
						getString(R.string.toast_phone_number) + getString(R.string.toast_not_null), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				if (!new PhoneNumberValidate().checkValidate(phoneNumberText.getText().toString().trim())) {
					Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
		}

		// Trimmed, like the phone number. isShown is false when the field or any ancestor is
		// hidden, so an empty code is rejected only while the code input is displayed.
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (verifyCodeEdit.isShown() && TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(activity, getString(R.string.code) + getString(R.string.toast_not_null), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The passwords are not trimmed, so spaces count toward length and are passed to
		// PasswordValidate.
		String oldPasswordStr = oldPasswordEdit.getText().toString();
		String newPasswordStr = newPasswordEdit.getText().toString();
		String cofirmPasswordStr = confirmPasswordEdit.getText().toString();

		// Login mode checks, in order: all three fields filled, each at least 6 characters, new
		// differs from old, all pass PasswordValidate, and confirm equals new. For example, old
		// "abc123" with new "abc123" passes the length check and stops at the same-password toast.
		if (pageType == 1) {
			if (TextUtils.isEmpty(oldPasswordStr)) {
				Toast.makeText(activity, getString(R.string.phone_oldPassword_empty), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newPasswordStr)) {
				Toast.makeText(activity, getString(R.string.toast_please_input) + getString(R.string.phone_newPassword),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(cofirmPasswordStr)) {
				Toast.makeText(activity, getString(R.string.toast_input_pwd_again), Toast.LENGTH_SHORT).show();
			} else {
				if (oldPasswordStr.length() < 6 || newPasswordStr.length() < 6 || cofirmPasswordStr.length() < 6) {
					Toast.makeText(activity, getString(R.string.toast_pwd_length), Toast.LENGTH_SHORT).show();
				} else if (oldPasswordStr.equals(newPasswordStr)) {
					Toast.makeText(activity, getString(R.string.deviceinfo_same_pwd_tips), Toast.LENGTH_SHORT).show();
				} else if (!(new PasswordValidate().checkValidate(oldPasswordStr)) ||
						!(new PasswordValidate().checkValidate(newPasswordStr)) ||
						!(new PasswordValidate().checkValidate(cofirmPasswordStr))) {
					Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
				} else if (!(confirmPasswordEdit.getText().toString()).equals(newPasswordEdit.getText().toString())) {
					Toast.makeText(activity, getString(R.string.phone_password_notSame), Toast.LENGTH_SHORT).show();
				} else {
					ResetPasswordRequest data = new ResetPasswordRequest();
					data.OldPassword = oldPasswordEdit.getText().toString();
					data.NewPassword = newPasswordEdit.getText().toString();
					// The trimmed code from above goes into the reset request together with both
					// passwords.
					data.Code = verifyCode;
					HttpApi.resetPassword(activity, data, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
						@Override
						public void onFailure(HttpException e, String s) {
							// Closes the progress dialog, if it is still showing, before the base
							// class handles the failure.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							super.onFailure(e, s);
						}

						@Override
						public void onSuccess(BaseResponseBean response) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// RESULT_OK tells the caller that the password was changed.
							ChangePasswordActivity.this.setResult(RESULT_OK);
							ChangePasswordActivity.this.finish();
						}
					});
				}
			}
		} else {
			// With no stored trace password this is a first-time set, so the old password is
			// neither required nor sent.
			if (TextUtils.isEmpty(UserSession.getTracePWD(activity))) {
				if (TextUtils.isEmpty(newPasswordStr)) {
					Toast.makeText(activity, getString(R.string.toast_please_input) + getString(R.string.phone_newPassword),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cofirmPasswordStr)) {
					Toast.makeText(activity, getString(R.string.toast_input_pwd_again), Toast.LENGTH_SHORT).show();
				} else {
					// Trace passwords must be exactly 6 characters, matching the LengthFilter(6)
					// set in onCreate. For example, "12345" stops here with the length toast.
					if (newPasswordStr.length() != 6 || cofirmPasswordStr.length() != 6) {
						Toast.makeText(activity, getString(R.string.error_input_length), Toast.LENGTH_SHORT).show();
					} else if (!(new PasswordValidate().checkValidate(newPasswordStr)) ||
							!(new PasswordValidate().checkValidate(cofirmPasswordStr))) {
						// invalid characters: nothing is shown
					} else if (!(confirmPasswordEdit.getText().toString()).equals(newPasswordEdit.getText().toString())) {
						Toast.makeText(activity, getString(R.string.phone_password_notSame), Toast.LENGTH_SHORT).show();
					} else {
						// Passing null makes postChange leave OldPassword unset.
						postChange(null, newPasswordEdit.getText().toString());
					}
				}
			} else {
				// A trace password is already stored, so the old one is also required and must be
				// exactly 6 characters.
				if (TextUtils.isEmpty(oldPasswordStr)) {
					Toast.makeText(activity, getString(R.string.phone_oldPassword_empty), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPasswordStr)) {
					Toast.makeText(activity, getString(R.string.toast_please_input) + getString(R.string.phone_newPassword),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cofirmPasswordStr)) {
					Toast.makeText(activity, getString(R.string.toast_input_pwd_again), Toast.LENGTH_SHORT).show();
				} else {
					if (oldPasswordStr.length() != 6 || newPasswordStr.length() != 6 || cofirmPasswordStr.length() != 6) {
						Toast.makeText(activity, getString(R.string.error_input_length), Toast.LENGTH_SHORT).show();
					} else if (!(new PasswordValidate().checkValidate(oldPasswordStr)) ||
							!(new PasswordValidate().checkValidate(newPasswordStr)) ||
							!(new PasswordValidate().checkValidate(cofirmPasswordStr))) {
						// invalid characters: nothing is shown
					} else if (!(confirmPasswordEdit.getText().toString()).equals(newPasswordEdit.getText().toString())) {
						Toast.makeText(activity, getString(R.string.phone_password_notSame), Toast.LENGTH_SHORT).show();
					} else {
						postChange(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
					}
				}
			}
		}

	}

	/**
	 * Sends the trace-password update. On success it stores the new password in UserSession, so
	 * the next visit takes the branch that asks for the old password. It then notifies subscribers
	 * and finishes with RESULT_OK. The request is final so that the callback can read NewPassword
	 * from it.
	 */
	private void postChange(String old, String newPsd) {
		final TrackPasswordUpdateRequest request = new TrackPasswordUpdateRequest();
		// A null old password, used for a first-time set, leaves OldPassword at its default.
		if (old != null) {
			request.OldPassword = old;
		}
		request.NewPassword = newPsd;
		HttpApi.updateTrackPassword(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
			@Override
			public void onFailure(HttpException e, String s) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(e, s);
			}

			@Override
			public void onSuccess(BaseResponseBean responseBean) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				UserSession.setTracePWD(ChangePasswordActivity.this.activity, request.NewPassword);
				// Posts a plain String event, which reaches subscribers that accept String events
				// on the default bus.
				EventBus.getDefault().post("trace_password_state_change");
				ChangePasswordActivity.this.setResult(RESULT_OK);
				ChangePasswordActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);

		// Values other than 1 and 2 fall to the default case and finish the screen.
		pageType = getIntent().getIntExtra("type", 0);
		switch (pageType) {
			case 1:
				initTitleBar(getString(R.string.setting_changeLoginPWD));
				phoneNumberText.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.VISIBLE);
				oldPasswordEdit.setHint(getString(R.string.phone_oldPassword_empty));
				divider1.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);
				PrefCache prefCache = PrefCache.getInstance(activity);
				// The flag defaults to true. Either way the label shows the session phone; the
				// only difference is that an empty phone is not written when the flag is true.
				boolean isNotNeedLogin = prefCache.getBoolean("switch_setting_no_need_login", true);
				String account = null;
				if (isNotNeedLogin) {
					account = UserSession.getUserPhone(activity);
					if (!TextUtils.isEmpty(account)) {
						phoneNumberText.setText(account);
					}
				} else {
					String phone = UserSession.getUserPhone(activity);
					phoneNumberText.setText(phone);
				}
				break;
			case 2:
				initTitleBar(getString(R.string.setting_title_changeTracePwd));
				phoneNumberText.setVisibility(View.GONE);
				codeLayout.setVisibility(View.GONE);
				oldPasswordEdit.setHint(getString(R.string.phone_oldPassword_empty) + getString(R.string.hint_trace_pwd_fisrt));
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
				divider4.setVisibility(View.GONE);
				// The three fields accept digits only, shown masked, and are capped at 6
				// characters, matching the exact-length checks in onClick.
				oldPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				InputFilter[] oldFilter = { new InputFilter.LengthFilter(6) };
				oldPasswordEdit.setFilters(oldFilter);

				newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				InputFilter[] filter1 = { new InputFilter.LengthFilter(6) };
				newPasswordEdit.setFilters(filter1);

				confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				InputFilter[] filter3 = { new InputFilter.LengthFilter(6) };
				confirmPasswordEdit.setFilters(filter3);
				break;
			default:
				// finish() does not stop onCreate, so the hints below are still set.
				finish();
				break;
		}

		// These hints apply in every mode; only the old-password hint differs by mode and is set
		// in the switch.
		verifyCodeEdit.setHint(getString(R.string.toast_please_input) + getString(R.string.code));
		newPasswordEdit.setHint(getString(R.string.toast_please_input) + getString(R.string.phone_newPassword));
		confirmPasswordEdit.setHint(getString(R.string.toast_input_pwd_again));
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that ticks don't update views after the activity is destroyed.
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The phone number comes from UserSession, not from the text field. An empty phone number and
	 * an invalid one each get their own toast and stop without a request.
	 */
	@OnClick(R.id.tv_get_verifyCode)
	public void onGetVerifyCode(View view) {
		final FetchValidCodeRequest request = new FetchValidCodeRequest();
		request.Type = FetchValidCodeRequest.TYPE_REGISTER;
		request.BizType = FetchValidCodeRequest.TYPE_NEW_CHANGE_PWD;
		request.Phone = UserSession.getUserPhone(activity);
		if (TextUtils.isEmpty(request.Phone)) {
			Toast.makeText(activity,
					getString(R.string.common_mustNotNull) + getString(R.string.phone_number), Toast.LENGTH_SHORT).show();
		} else {
			if (ValidatorFactory.createPhoneNumberValidate().checkValidate(request.Phone)) {
				HttpApi.fetchValidCode(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
					@Override
					public void onFailure(HttpException e, String s) {
						super.onFailure(e, s);
						// Re-enables the button after a failed fetch so the user can try again.
						getVerifyCodeView.setEnabled(true);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(BaseResponseBean response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(ChangePasswordActivity.this.activity,
								ChangePasswordActivity.this.getString(R.string.phone_getCodeOK), Toast.LENGTH_SHORT).show();
						if (verifyCodeTimer != null) {
							verifyCodeTimer.cancel();
						}
						// 60000 ms in 1000 ms steps gives about one tick per second for a minute.
						// The button stays disabled until onFinish re-enables it.
						verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
						verifyCodeTimer.start();
						getVerifyCodeView.setEnabled(false);
					}
				});
			} else {
				Toast.makeText(activity, getString(R.string.toast_please_input_correct_number), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Inner class, so it can update getVerifyCodeView of the enclosing activity. Ticks show the
	 * seconds left; finishing restores the label and re-enables the button.
	 */
	class VerifyCodeTimer extends CountDownTimer {
		/**
		 *
		 * @param millisInFuture
		 *            总时间，一般为60*1000
		 * @param countDownInternal
		 *            步长，一般为1000
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInternal) {
			super(millisInFuture, countDownInternal);
		}

		@Override
		public void onFinish() {
			getVerifyCodeView.setText(R.string.phone_get_verify_code);
			getVerifyCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 42700 ms remaining shows as 42.
			getVerifyCodeView.setText(getString(R.string.phone_recover_countdown, millisUntilFinished / 1000));
		}

	}
}
