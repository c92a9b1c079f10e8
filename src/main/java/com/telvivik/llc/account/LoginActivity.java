/*
 * Drives the login screen, which offers phone plus password login, phone plus SMS verification
 * code login, and third-party login through ShareSDK platforms. onClick switches the shared
 * usePwdLogin flag and the field's input mode, and logIn checks the phone number before calling
 * logInByPwd or logInByCode. Both send an HttpApi request and, on success, save the user fields in
 * UserSession and the status in PrefCache under "car_bind_status", then open NoCarActivity or
 * HomeActivity from that status. The third-party path runs shareSdkLogIn, then authory, then
 * thirdLogIn, and a 1005 reply leads to BindPoneNumActivity. Registration results come back
 * through onActivityResult, and a "close_login" EventBus event closes the screen.
 */
package com.telvivik.llc.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.bean.BindPoneNumRequest;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.account.bean.ThridLoginRsp;
import com.telvivik.llc.account.bean.UserLoginCodeRequest;
import com.telvivik.llc.account.bean.UserLoginCodeRsp;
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
import com.telvivik.llc.view.LoadingDialog;
import com.telvivik.llc.view.ResizeLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. It handles only
	 * what=1 messages posted by the resize listener in onCreate: arg1 of 1 shows the logo and the
	 * other-login row, and any other value (the listener sends 2) hides them.
	 */
	class LogoVisibilityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					logoImage.setVisibility(View.VISIBLE);
					otherLoginLayout.setVisibility(View.VISIBLE);
				} else {
					logoImage.setVisibility(View.GONE);
					otherLoginLayout.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Countdown shown on verifyCodeText after a code request succeeds; getCode builds it with
	 * 60000 ms total and 1000 ms steps.
	 */
	class VerifyCodeTimer extends CountDownTimer {
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the label and re-enables the text, which getCode disabled, so a new code can be
		 * requested.
		 */
		@Override
		public void onFinish() {
			verifyCodeText.setText(R.string.phone_get_verify_code);
			verifyCodeText.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42500 ms remaining displays as 42.
			verifyCodeText.setText(getString(R.string.phone_recover_countdown,
					millisUntilFinished / 1000));
		}
	}

	@ViewInject(R.id.ll_login)
	private ResizeLayout loginLayout;
	@ViewInject(R.id.iv_logo)
	private ImageView logoImage;
	@ViewInject(R.id.ll_other_login)
	private LinearLayout otherLoginLayout;
	@ViewInject(R.id.iv_pwd_select)
	private ImageView pwdSelectImage;
	@ViewInject(R.id.iv_dym_select)
	private ImageView dymSelectImage;
	@ViewInject(R.id.tv_loginActivity_username)
	private EditText usernameEdit;
	@ViewInject(R.id.tv_loginActivity_password)
	private EditText passwordEdit;
	@ViewInject(R.id.tv_forget_pwd)
	private TextView forgetPwdText;
	@ViewInject(R.id.tv_verifyCode)
	private TextView verifyCodeText;
	@ViewInject(R.id.tv_login_qq)
	private TextView qqLoginText;
	@ViewInject(R.id.tv_login_weibo)
	private TextView weiboLoginText;
	@ViewInject(R.id.tv_login_wechat)
	private TextView wechatLoginText;

	@ViewInject(R.id.ll_third_login)
	private LinearLayout thirdLoginLayout;
	@ViewInject(R.id.iv_show_pwd)
	private ImageView showPwdImage;
	@ViewInject(R.id.iv_pwd)
	private ImageView pwdImage;

	// 验证码计时器
	private VerifyCodeTimer verifyTimer;

	/**
	 * A new instance is made on each third-party attempt in authory and dismissed, if showing, by
	 * the platform callbacks and the thirdLogIn callbacks.
	 */
	private LoadingDialog loadingDialog;

	// 是否是密码登录
	private boolean usePwdLogin = true;

	// 密码是否可见
	private boolean pwdVisible = false;

	/**
	 * Receives the keyboard-driven show/hide messages built in the onCreate resize listener.
	 */
	private LogoVisibilityHandler logoHandler = new LogoVisibilityHandler();

	/**
	 * Message id that msgHandler matches; the authorization callbacks send it as an empty message.
	 */
	@SuppressLint("HandlerLeak")
	private final int enableMsg = 10;

	/**
	 * Re-enables the three third-party login texts once an authorization attempt ends, whether by
	 * error, completion or cancel.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case enableMsg:
				qqLoginText.setEnabled(true);
				wechatLoginText.setEnabled(true);
				weiboLoginText.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 对所给的平台进行授权，type为第三方登录类型
	private void authory(final Platform platform, final int type) {
		platform.SSOSetting(false);

		// After shareSdkLogIn removes the account for a logged-out user this id is empty, which
		// forces the showUser branch.
		String userId = platform.getDb().getUserId(); // 获取用户账号
		thirdLoginLayout.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(this);
		// 没有账号时先获取用户信息，否则直接登录
		if (TextUtils.isEmpty(userId)) {
			// Starts authorization and a user-info fetch; the outcome arrives through the
			// PlatformActionListener set below, whose onComplete passes the id and token on to
			// thirdLogIn.
			platform.showUser(null);
		} else {
			// The platform already holds an authorized id, so the stored id and token go straight
			// to the server.
			thirdLogIn(userId, type, platform.getDb().getToken());
		}

		// 授权回调
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				if (loadingDialog.isShowing() && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				msgHandler.sendEmptyMessage(enableMsg);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				if (loadingDialog.isShowing() && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				msgHandler.sendEmptyMessage(enableMsg);
				// Re-read here because the platform's db holds the id only after authorization has
				// finished.
				String userId = platform.getDb().getUserId(); // 获取用户账号
				thirdLogIn(userId, type, platform.getDb().getToken());
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				if (loadingDialog.isShowing() && loadingDialog != null) {
					loadingDialog.dismiss();
				}
				msgHandler.sendEmptyMessage(enableMsg);
			}
		});
	}

	// 从服务器获取验证码
	private void getCode() {
		// Asks the server to send a login code to the typed phone; Type and BizType pick the login
		// code variant.
		FetchValidCodeRequest request = new FetchValidCodeRequest();
		request.Type = FetchValidCodeRequest.TYPE_LOGIN;
		request.BizType = FetchValidCodeRequest.TYPE_NEW_LOGIN;
		request.Phone = usernameEdit.getText().toString();

		// The phone is used untrimmed here, while the login paths trim it before sending.
		if (TextUtils.isEmpty(request.Phone)) {
			Toast.makeText(activity, getString(R.string.common_mustNotNull),
					Toast.LENGTH_SHORT).show();
		} else {
			if (ValidatorFactory.createPhoneNumberValidate().checkValidate(
					request.Phone)) {
				HttpApi.fetchValidCode(activity, request,
						new BaseRequestCallback<BaseResponseBean>(activity,
								true, true) {
							@Override
							public void onSuccess(BaseResponseBean result) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Toast.makeText(
										activity,
										getString(R.string.phone_getCodeOK),
										Toast.LENGTH_SHORT).show();
								// The countdown starts only after the server confirms, and the
								// text stays disabled until VerifyCodeTimer.onFinish, which blocks
								// repeat requests for 60 seconds.
								verifyTimer = new VerifyCodeTimer(60000, 1000);
								verifyTimer.start();
								verifyCodeText.setEnabled(false);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								super.onFailure(error, msg);
								// On failure no timer runs, so the text is enabled again and the
								// user can retry at once.
								verifyCodeText.setEnabled(true);
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
			} else {
				Toast.makeText(activity,
						getString(R.string.toast_please_input_correct_number),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 回填已保存的手机号
	private void initEdit() {
		// Prefills the saved phone only when this preference is true or was never stored, because
		// the default is true.
		if (PrefCache.getInstance(activity).getBoolean(
				"switch_setting_no_need_login", true)) {
			String phoneNum = UserSession.getUserPhone(activity);
			if (!TextUtils.isEmpty(phoneNum)) {
				usernameEdit.setText(phoneNum);
			}
		}

	}

	/**
	 * Chooses the password or code path from usePwdLogin, which the two mode tabs in onClick set.
	 */
	private void logIn() {
		// Validation uses the trimmed number. Each login path then reads and trims the field again.
		if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
			Toast.makeText(
					activity,
					getString(R.string.toast_phone_number)
							+ getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (!new PhoneNumberValidate().checkValidate(usernameEdit
				.getText().toString().trim())) {
			Toast.makeText(activity,
					getString(R.string.toast_please_input_correct_number),
					Toast.LENGTH_SHORT).show();
		} else {
			if (usePwdLogin) {
				logInByPwd();
			} else {
				logInByCode();
			}
		}
	}

	// 通过验证码登录
	private void logInByCode() {
		// In code mode passwordEdit holds the SMS code, and the same PasswordValidate check
		// applies to it.
		if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
			Toast.makeText(
					activity,
					getString(R.string.phone_code)
							+ getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (!new PasswordValidate().checkValidate(passwordEdit.getText()
				.toString())) {
			Toast.makeText(activity, getString(R.string.common_input_limit),
					Toast.LENGTH_SHORT).show();
		} else {

			UserLoginCodeRequest request = new UserLoginCodeRequest();
			request.Phone = usernameEdit.getText().toString().trim();
			request.Code = passwordEdit.getText().toString();
			// Push channel and user ids come from prefs, and an empty string is sent when they
			// were never stored.
			request.YunChannelid = PrefCache.getInstance(activity).getString(
					"baidu.channelID", "");
			request.YunUserid = PrefCache.getInstance(activity).getString(
					"baidu.Userid", "");

			HttpApi.userLoginCode(activity, request,
					new BaseRequestCallback<UserLoginCodeRsp>(activity, true,
							true) {
						@Override
						public void onSuccess(UserLoginCodeRsp result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Saves the session fields that later screens read; car_bind_status is
							// also kept so onActivityResult can route without a server reply.
							UserSession.setUserPhone(activity, result.Phone);
							UserSession.setVIP(activity, result.isVIP());
							UserSession.setUserID(activity, result.UserId);
							UserSession.setUserToken(activity,
									result.UserToken);
							UserSession.setUserNickname(activity,
									result.NickName);
							UserSession.setUserImage(activity, result.UserImage);
							PrefCache.getInstance(activity).storePref(
									"car_bind_status", result.Status);

							// Status 1001 opens NoCarActivity without finishing, so Back returns
							// to this screen; any other status opens HomeActivity and closes
							// login.
							if (result.Status == 1001) {
								startActivity(new Intent(activity,
										NoCarActivity.class));
							} else {
								startActivity(new Intent(activity,
										HomeActivity.class));
								finish();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							super.onFailure(error, msg);
						}
					});
		}
	}

	private void logInByPwd() {
		// The length check comes after the empty check, so an empty field gets the not-null toast,
		// while "abc12" (5 characters) gets toast_pwd_length before PasswordValidate runs.
		int pwdLen = passwordEdit.getText().toString().length();
		if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
			Toast.makeText(
					activity,
					getString(R.string.phone_password)
							+ getString(R.string.toast_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (pwdLen < 6) {
			Toast.makeText(activity, getString(R.string.toast_pwd_length),
					Toast.LENGTH_SHORT).show();
		} else if (!new PasswordValidate().checkValidate(passwordEdit.getText()
				.toString())) {
			Toast.makeText(activity, getString(R.string.common_input_limit),
					Toast.LENGTH_SHORT).show();
		} else {

			UserLoginPwdRequest request = new UserLoginPwdRequest();
			request.Phone = usernameEdit.getText().toString().trim();
			request.Password = passwordEdit.getText().toString();
			request.YunChannelid = PrefCache.getInstance(activity).getString(
					"baidu.channelID", "");
			request.YunUserid = PrefCache.getInstance(activity).getString(
					"baidu.Userid", "");

			HttpApi.userLoginPwd(activity, request,
					new BaseRequestCallback<UserLoginPwdRsp>(activity, true,
							true) {
						@Override
						public void onSuccess(UserLoginPwdRsp result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							UserSession.setUserPhone(activity, result.Phone);
							UserSession.setVIP(activity, result.isVIP());
							UserSession.setUserID(activity, result.UserId);
							UserSession.setUserToken(activity,
									result.UserToken);
							UserSession.setUserNickname(activity,
									result.NickName);
							UserSession.setUserImage(activity, result.UserImage);
							PrefCache.getInstance(activity).storePref(
									"car_bind_status", result.Status);

							if (result.Status == 1001) {
								startActivity(new Intent(activity,
										NoCarActivity.class));
							} else {
								startActivity(new Intent(activity,
										HomeActivity.class));
								finish();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							super.onFailure(error, msg);
						}
					});
		}
	}

	// 调用微信、QQ、微博客户端开始登陆认证。
	@OnClick({ R.id.tv_login_qq, R.id.tv_login_weibo, R.id.tv_login_wechat })
	private void shareSdkLogIn(final View v) {
		// The SDK is initialized on every tap, before getPlatform is called.
		ShareSDK.initSDK(activity);
		int type = 0; // 1微信；2微博；3QQ
		Platform platform = null;
		switch (v.getId()) {
		case R.id.tv_login_qq:
			platform = ShareSDK.getPlatform(QQ.NAME);
			type = 3;
			break;
		case R.id.tv_login_weibo:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			type = 2;
			break;
		case R.id.tv_login_wechat:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			type = 1;
			break;
		}
		// 未登录时移除授权并清除授权cookie
		if (UserSession.getUserID(activity) == null) {
			platform.removeAccount(); // 移除授权
			ShareSDK.removeCookieOnAuthorize(true);
		}
		authory(platform, type);
	}

	// 第三方登录
	private void thirdLogIn(final String openId, final int type,
			final String token) {
		// Builds the server request from the platform's open id, the type code chosen in
		// shareSdkLogIn and the platform token.
		BindPoneNumRequest request = new BindPoneNumRequest();
		PrefCache pc = PrefCache.getInstance(activity);

		request.OpenId = openId;
		request.Type = type;
		// baidu tui song
		request.YunChannelid = pc.getString("baidu.channelID", "");
		request.YunUserid = pc.getString("baidu.Userid", "");

		request.DeviceType = 1;
		request.AccessTonken = token;

		// Unlike the phone login calls, this callback is built with false as its second flag.
		HttpApi.thirdLogin(this, request,
				new BaseRequestCallback<ThridLoginRsp>(this, false, true) {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (loadingDialog.isShowing() && loadingDialog != null) {
							loadingDialog.dismiss();
						}
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ThridLoginRsp result) {
						if (loadingDialog.isShowing() && loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (loadingDialog.isShowing() && loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// The body is parsed twice: Gson gives Code, Msg and Data, and a
						// JSONObject reads the top-level SessionId and AccessToken fields.
						Gson gson = new Gson();
						ThridLoginRsp result = gson.fromJson(
								responseInfo.result, ThridLoginRsp.class);
						if (result.Code == 1) {

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(responseInfo.result);
								String sessionId = jsonObject
										.getString("SessionId");
								String accessToken = jsonObject
										.getString("AccessToken");
								UserSession.setSessionID(activity, sessionId);
								PrefCache.getInstance(activity).storePref(
										"code", accessToken);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							UserLoginPwdRsp dataRsp = result.getData();
							UserSession.setUserPhone(activity, dataRsp.Phone);
							UserSession.clearTracePWD(activity);
							UserSession.setVIP(activity, dataRsp.isVIP());
							UserSession.setUserID(activity, dataRsp.UserId);
							UserSession.setUserToken(activity,
									dataRsp.UserToken);
							UserSession.setUserNickname(activity,
									dataRsp.NickName);
							UserSession
									.setUserImage(activity, dataRsp.UserImage);
							PrefCache.getInstance(activity).storePref(
									"car_bind_status", dataRsp.Status);

							// Same routing as the phone logins: 1001 opens NoCarActivity and keeps
							// this screen, and anything else opens HomeActivity and finishes.
							if (dataRsp.Status == 1001) {
								startActivity(new Intent(activity,
										NoCarActivity.class));
							} else {
								startActivity(new Intent(activity,
										HomeActivity.class));
								finish();
							}

						} else if (result.Code == 1005) {// 需要绑定手机号码
							// Passes openId, token and type so the binding screen has the
							// third-party identity; this screen stays open beneath it.
							Intent intent = new Intent(LoginActivity.this,
									BindPoneNumActivity.class);
							intent.putExtra("openId", openId);
							intent.putExtra("token", token);
							intent.putExtra("type", type);
							startActivity(intent);
						} else {
							Toast.makeText(activity, result.Msg,
									Toast.LENGTH_SHORT).show();
						}
						// Runs after every branch, so the base callback sees the response whatever
						// the code was.
						super.onSuccess(responseInfo);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the register screen (request code 0) is handled; the status falls
		// back to 1003 when unset, which takes the HomeActivity branch.
		switch (resultCode) {
		case RESULT_OK:// 接收注册成功消息
			int registerStatus = PrefCache.getInstance(activity).getInt(
					"car_bind_status", 1003);
			if (registerStatus == 1001) {
				startActivity(new Intent(activity, NoCarActivity.class));
			} else {
				startActivity(new Intent(activity, HomeActivity.class));
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@OnClick({ R.id.ll_login_pwd, R.id.ll_login_dym, R.id.tv_verifyCode,
			R.id.iv_show_pwd, R.id.btn_loginActivity_login,
			R.id.tv_forget_pwd, R.id.tv_third_login, R.id.tv_register,
			R.id.ll_third_login, R.id.ll_third_login_content, R.id.iv_login_cancel })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_login_pwd: // 密码登录
			pwdImage.setImageResource(R.drawable.ic_login_pwd);
			pwdSelectImage.setVisibility(View.VISIBLE);
			dymSelectImage.setVisibility(View.INVISIBLE);
			// Back in password mode: masked password input, the field cleared so a typed code is
			// not sent as a password, and the show/hide toggle visible again.
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEdit.setHint(getString(R.string.phone_password));
			passwordEdit.setText("");
			passwordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			usePwdLogin = true;
			forgetPwdText.setVisibility(View.VISIBLE);
			verifyCodeText.setVisibility(View.GONE);

			showPwdImage.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_login_dym: // 动态密码登录
			pwdImage.setImageResource(R.drawable.ic_login_code);
			pwdSelectImage.setVisibility(View.INVISIBLE);
			dymSelectImage.setVisibility(View.VISIBLE);
			usePwdLogin = false;
			// Code mode shows plain text through HideReturnsTransformationMethod and hides the
			// show/hide toggle, which applies only to passwords.
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			passwordEdit.setText("");
			passwordEdit.setHint(getString(R.string.phone_code));
			passwordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			forgetPwdText.setVisibility(View.INVISIBLE);
			verifyCodeText.setVisibility(View.VISIBLE);

			showPwdImage.setVisibility(View.GONE);
			break;
		case R.id.tv_verifyCode:// 获取验证码
			getCode();
			break;
		case R.id.iv_show_pwd:// 显示/隐藏密码
			// Flips between masked and plain display and swaps the eye icon to match the new
			// state.
			pwdVisible = !pwdVisible;
			if (pwdVisible) {
				showPwdImage.setImageResource(R.drawable.ic_login_show_pwd);
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				showPwdImage.setImageResource(R.drawable.ic_login_hidden_pwd);
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.btn_loginActivity_login: // 登录
			logIn();
			break;
		case R.id.tv_forget_pwd: // 忘记密码
			startActivity(new Intent(this, ResetLogInPasswordActivity.class));
			break;
		case R.id.tv_third_login:// 第三方登录
			Animation animationIn = AnimationUtils.loadAnimation(this,
					R.anim.anim_show);
			thirdLoginLayout.setAnimation(animationIn);
			thirdLoginLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_register:// 注册
			// Request code 0; the result comes back through onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class),
					0);
			break;
		// Tapping the panel's background container or the cancel icon both hide the third-party
		// panel with the hide animation.
		case R.id.ll_third_login:
		case R.id.iv_login_cancel:// 关闭第三方登录
			Animation animationOut2 = AnimationUtils.loadAnimation(
					LoginActivity.this, R.anim.anim_hidden);
			thirdLoginLayout.setAnimation(animationOut2);
			thirdLoginLayout.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		// A shrinking height (such as when the soft keyboard opens) sends 2 to hide the logo, and
		// any other resize sends 1 to show it.
		loginLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1：高度未减小，显示logo；2：高度减小，隐藏logo
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				// The change is posted through logoHandler, so the visibility update runs as its
				// own message and not inside the resize callback.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				logoHandler.sendMessage(msg);
			}
		});
		// Must run after ViewUtils.inject because it writes to usernameEdit.
		initEdit();

		// Register EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregister EventBus
		EventBus.getDefault().unregister(this);
		// Cancels the countdown so its ticks stop updating verifyCodeText after the activity is
		// gone.
		if (verifyTimer != null) {
			verifyTimer.cancel();
		}
		super.onDestroy();
	}

	// EventBus listener
	public void onEvent(String eventSource) {

		// Follows EventBus's onEvent naming for String events; only "close_login" acts, clearing
		// the cached home page data before closing this screen.
		if ("close_login".equals(eventSource)) {
			// 清空首页缓存数据
			PrefCache pc = PrefCache.getInstance(LoginActivity.this);
			pc.clearHomePage();
			finish();
		}
	}
}
