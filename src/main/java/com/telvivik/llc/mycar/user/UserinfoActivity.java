/*
 * Shows the signed-in user's profile and sends edits to the server. Cached info from PrefCache is
 * shown at once, then getUserInfo refreshes both the cache and the views. Sex and birthday are
 * posted straight to updateUserInfo, and each success calls init(true). Phone changes go through a
 * popup that checks an SMS code before opening BindActivity. An avatar passes from the camera or
 * gallery to the crop activity and then to a multipart upload, using tempPhotoFile and request
 * codes 0, 1 and 2; the upload's "userinfo_change" event comes back through EventBus and reloads
 * the screen.
 */
package com.telvivik.llc.mycar.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.ApiUrls;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.SelectAddressActivity;
import com.telvivik.llc.mycar.bind.BindActivity;
import com.telvivik.llc.mycar.bind.bean.CheckCodeRequest;
import com.telvivik.llc.mycar.user.bean.UpdateUserInfoRequest;
import com.telvivik.llc.mycar.user.bean.UserInfoRsp;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.NotEmptyValidate;
import com.telvivik.llc.utils.validate.NotNullValidate;
import com.telvivik.llc.utils.validate.PhoneNumberValidate;
import com.telvivik.llc.view.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserinfoActivity extends BaseActivity {

	@ViewInject(R.id.tv_userinfoActivity_nickname)
	private TextView nicknameView;

	@ViewInject(R.id.tv_userinfoActivity_name)
	private TextView realNameView;

	@ViewInject(R.id.rg_sex)
	private RadioGroup sexGroup;
	@ViewInject(R.id.rb_male)
	private RadioButton maleButton;
	@ViewInject(R.id.rb_female)
	private RadioButton femaleButton;

	@ViewInject(R.id.tv_userinofActivity_birthday)
	private TextView birthdayView;

	@ViewInject(R.id.tv_userinofActivity_phone)
	private TextView phoneView;

	@ViewInject(R.id.tv_userinfoActivity_address1)
	private TextView address1View;

	@ViewInject(R.id.tv_userinfoActivity_address2)
	private TextView address2View;

	@ViewInject(R.id.tv_userinfoActivity_account)
	private TextView accountView;

	@ViewInject(R.id.tv_person1)
	private TextView contact1View;

	@ViewInject(R.id.tv_person2)
	private TextView contact2View;

	@ViewInject(R.id.iv_user_avater)
	RoundedImageView avatarView;

	@ViewInject(R.id.btn_userinfoActivity_VIP)
	private TextView vipButton;

	/**
	 * Reassigned each time the phone popup is built, so the timer and the code callbacks always
	 * update the button of the most recent popup.
	 */
	private TextView verifyCodeButton;

	/**
	 * Non-null only while a resend wait is running; onFinish and a successful code check set it
	 * back to null, and a new popup starts with its button disabled while it is set.
	 */
	private VerifyCodeTimer countDownTimer;

	/**
	 * One cache file serves as the camera output, the crop output and the upload body, so the
	 * three steps must run in that order.
	 */
	private File tempPhotoFile = null;

	/**
	 * Counts down the wait before another verification code can be requested, writing the
	 * remaining seconds onto verifyCodeButton.
	 */
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			if (verifyCodeButton != null) {
				verifyCodeButton.setText(R.string.phone_get_verify_code);
				verifyCodeButton.setEnabled(true);
				// Clearing the field lets a popup opened later start with an enabled button.
				countDownTimer = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			if (verifyCodeButton != null) {
				// Integer division truncates, so 59400 ms left shows as 59.
				verifyCodeButton.setText(getString(R.string.phone_recover_countdown, (millisUntilFinished / 1000)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.activity_userinof_title));
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Fixed name inside the image loader's cache directory; each new photo overwrites the last
		// one.
		tempPhotoFile = new File(StorageUtils.getCacheDirectory(this), "temp_portrait.png");

		// With cached info present, the views are filled before the network reply arrives.
		init(false);
		// Registered after init(false), so checking the cached sex does not send an update; a
		// later setUserInfo that changes the checked button does fire this listener.
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only Sex is filled in; a checked id matching neither button leaves it at its
				// default.
				UpdateUserInfoRequest req = new UpdateUserInfoRequest();
				if (checkedId == maleButton.getId()) {
					req.Sex = 1;
				} else if (checkedId == femaleButton.getId()) {
					req.Sex = 2;
				}
				HttpApi.updateUserInfo(activity, req, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(BaseResponseBean data) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Reloads from the server so the cache and views reflect the saved value.
						init(true);
					}

				});
			}
		});

		// Needed for onEventMainThread to receive posts; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops ticks from writing to views after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * greenrobot EventBus calls this on the main thread for every posted String; other strings are
	 * ignored.
	 */
	public void onEventMainThread(String event) {
		if ("userinfo_change".equals(event) || "VIP".equals(event)) {
			init(true);
		}
	}

	/**
	 * With force false and a cache hit, the cache is shown first; the server request is sent in
	 * every case. The VIP button text is chosen from UserSession when the method is called, not
	 * from the reply.
	 */
	private void init(final boolean force) {
		UserInfoRsp rsp = PrefCache.getInstance(activity).getUserInfo();

		if (rsp != null && !force) {
			setUserInfo(rsp);
		}

		HttpApi.getUserInfo(activity, new BaseRequestBean(), new BaseRequestCallback<UserInfoRsp>(activity, false, true) {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(error, msg);
			}

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onSuccess(UserInfoRsp rsp) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The phone from the reply is saved to the session, which the phone popup's code
				// requests read.
				PrefCache.getInstance(activity).clearUserInfo();
				UserSession.setUserPhone(activity, rsp.Phone);
				PrefCache.getInstance(activity).setUserInfo(rsp);
				setUserInfo(rsp);
			}
		});

		if (UserSession.isVIP(activity)) {
			vipButton.setText(R.string.activity_userinof_continueVIP);
		} else {
			vipButton.setText(R.string.activity_userinof_tobeVIP);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void setUserInfo(UserInfoRsp rsp) {
		nicknameView.setText(rsp.NickName);
		realNameView.setText(rsp.RealName);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String display = "";
		// Status 2 shows "not VIP"; any other value shows VIP with AccountTime read as seconds.
		// The long literal makes the multiplication long, so seconds times 1000 does not overflow
		// an int.
		if (rsp.AccountStatus == 2) {
			display = getString(R.string.common_notvip);
		} else {
			display = getString(R.string.common_vip) + " — " + dateFormat.format(new Date(rsp.AccountTime * 1000L));
		}
		accountView.setText(display);

		// Sex 1-男 2-女
		switch (rsp.Sex) {
			case 1:
				maleButton.setChecked(true);
				break;
			case 2:
				femaleButton.setChecked(true);
				break;
			default:
				maleButton.setChecked(true);
				break;
		}
		// Without a province the address line keeps its previous text.
		if (!TextUtils.isEmpty(rsp.Province)) {
			address1View.setText(rsp.Province + " " + rsp.City + " " + rsp.Area);
		}
		address2View.setText(rsp.Address);
		birthdayView.setText(rsp.Birthday);
		contact1View.setText(rsp.ContactOne);
		contact2View.setText(rsp.ContactTwo);
		phoneView.setText(rsp.Phone);
		NotEmptyValidate val = new NotEmptyValidate();
		// An empty image URL leaves the avatar view as it is.
		if (val.checkValidate(rsp.UserImage)) {
			ViewStyles.displayImageDiscCache(rsp.UserImage, avatarView, R.drawable.ic_default_avatar, 0);
		}
	}

	@OnClick({ R.id.ll_user_avatar, R.id.ll_user_nickname, R.id.ll_user_realname, R.id.ll_user_birthday, R.id.ll_user_phone, R.id.ll_user_address1,
			R.id.ll_user_address2, R.id.rl_vip, R.id.ll_user_person1, R.id.ll_user_person2, })
	private void onClick(View v) {
		// Each clickable row in the layout is routed here by the @OnClick ids above.
		switch (v.getId()) {
			case R.id.ll_user_avatar:// 头像
				// Item 0 is the camera and item 1 is the gallery; the request codes 0 and 1 match
				// onActivityResult.
				String[] items = { getString(R.string.mycar_user_take_photo), getString(R.string.mycar_user_local_photo) };
				new AlertDialog.Builder(UserinfoActivity.this).setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes into tempPhotoFile, so the result for code 0
							// ignores the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
							startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 1);
						}

					}
				}).show();

				break;
			case R.id.ll_user_nickname:// 昵称
				CommonInputActivity.startActivityForNetResult(activity, nicknameView.getId(), getString(R.string.activity_userinof_nickname),
						new NotNullValidate(), nicknameView.getText().toString());
				break;
			case R.id.ll_user_realname:// 真实姓名
				CommonInputActivity.startActivityForNetResult(activity, realNameView.getId(), getString(R.string.activity_userinfo_name),
						new NotNullValidate(), realNameView.getText().toString());
				break;
			case R.id.ll_user_birthday:// 生日
				// The picker opens on today's date.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// Calendar months are zero-based like monthOfYear; the time-of-day fields
						// stay at the current time, and the birthday is sent as seconds.
						c.set(year, monthOfYear, dayOfMonth);
						UpdateUserInfoRequest request = new UpdateUserInfoRequest();
						request.Birthday = c.getTimeInMillis() / 1000;
						HttpApi.updateUserInfo(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {

							@Override
							public void onFailure(HttpException error, String msg) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								super.onFailure(error, msg);
							}

							@Override
							public void onSuccess(BaseResponseBean data) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								init(true);
							}
						});
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.ll_user_phone: {
				// Builds a full-screen popup in which the user confirms ownership of the current
				// number with an SMS code.
				View view = View.inflate(activity, R.layout.dialog_verifyphone, null);
				verifyCodeButton = (TextView) view.findViewById(R.id.get_verify);
				((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_dialog_unbind);
				final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

				// Tapping anywhere on the popup's root view closes it.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

				final EditText codeInput = (EditText) view.findViewById(R.id.input);
				view.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

				view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String code = codeInput.getText().toString().trim();
						// An input that is empty after trimming shows a toast and sends no
						// request.
						if (TextUtils.isEmpty(code)) {
							String message = getString(R.string.code) + getString(R.string.toast_not_null);
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						} else {
							final CheckCodeRequest checkReq = new CheckCodeRequest();
							// The code is checked against the phone number saved in the session.
							checkReq.Phone = UserSession.getUserPhone(activity);
							checkReq.Code = codeInput.getText().toString();

							HttpApi.checkCode(activity, checkReq, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

								@Override
								public void onSuccess(BaseResponseBean data) {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									// Stopping the wait here re-enables the button if the popup is
									// opened again.
									if (countDownTimer != null) {
										countDownTimer.cancel();
										countDownTimer = null;
										verifyCodeButton.setEnabled(true);
									}
									Intent intent = new Intent(activity, BindActivity.class);
									// BindActivity receives the verified code as "OldCode".
									intent.putExtra("OldCode", checkReq.Code);
									startActivity(intent);
									mPopupWindow.dismiss();
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									// A failed check closes the popup as well, so the user must
									// reopen it to retry.
									if (mPopupWindow != null && mPopupWindow.isShowing()) {
										mPopupWindow.dismiss();
									}
									super.onFailure(error, msg);
								}

							});
						}
					}
				});

				// A wait started from an earlier popup keeps this new button disabled; the running
				// timer now updates it through the reassigned field.
				if (countDownTimer != null) {
					verifyCodeButton.setEnabled(false);
				}
				verifyCodeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final FetchValidCodeRequest request = new FetchValidCodeRequest();
						request.Type = FetchValidCodeRequest.TYPE_REGISTER;
						request.BizType = FetchValidCodeRequest.TYPE_NEW_BIND_NEW_PHONE_OLDCODE;
						request.Phone = UserSession.getUserPhone(activity);

						// A failure re-enables the button so the user can ask again.
						HttpApi.fetchValidCode(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								verifyCodeButton.setEnabled(true);
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							@Override
							public void onSuccess(BaseResponseBean data) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// The timer is not started while the activity is finishing.
								if (!activity.isFinishing()) {
									Toast.makeText(activity, getString(R.string.phone_getCodeOK), Toast.LENGTH_SHORT).show();
									// 60 seconds in 1-second ticks, so the button reads 59 down to
									// 0 before onFinish restores it.
									countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
									countDownTimer.start();
									verifyCodeButton.setEnabled(false);
								}
							}
						});
					}
				});

				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
				break;
			case R.id.ll_user_address1:
				// The province, city and area are picked on another screen, which receives the
				// current detailed address.
				Intent intent = new Intent(this, SelectAddressActivity.class);
				intent.putExtra("address2", address2View.getText().toString());
				startActivity(intent);

				break;
			case R.id.ll_user_address2:// 详细地址
				CommonInputActivity.startActivityForNetResult(activity, address2View.getId(), getString(R.string.activity_userinof_address2), new NotNullValidate(),
						address2View.getText().toString());
				break;
			case R.id.rl_vip:// 充值

				// Opens the recharge screen only when cached info with a UserId exists; otherwise
				// the click does nothing.
				if (PrefCache.getInstance(activity).getUserInfo() != null && !TextUtils.isEmpty(PrefCache.getInstance(activity).getUserInfo().UserId)) {
					Intent intent2 = new Intent(activity, RechargeActivity.class);
					intent2.putExtra("userinfo", PrefCache.getInstance(activity).getUserInfo());
					startActivity(intent2);
				}
				break;
			case R.id.ll_user_person1:// 常用联系人1
				// Both current contact numbers are passed along in addition to the value being
				// edited; the second contact's case does the same.
				CommonInputActivity.startActivityForNetResult(activity, contact1View.getId(), getString(R.string.phone_binding1_other1), new PhoneNumberValidate(),
						contact1View.getText().toString(), contact1View.getText().toString(), contact2View.getText().toString());

				break;
			case R.id.ll_user_person2:// 常用联系人2
				CommonInputActivity.startActivityForNetResult(activity, contact2View.getId(), getString(R.string.phone_binding1_other2), new PhoneNumberValidate(),
						contact2View.getText().toString(), contact1View.getText().toString(), contact2View.getText().toString());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, such as a cancel, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// The camera's photo is cropped in place, with crop output going back to the same
				// file.
				startCropPhoto(Uri.fromFile(tempPhotoFile));
				// 从相册返回的数据
			} else if (requestCode == 1) {
				if (data != null) {
					Uri uri = data.getData();
					startCropPhoto(uri);
				}
				// 从剪切图片返回的数据
			} else if (requestCode == 2) {
				// Code 2 is the crop result in tempPhotoFile; it is decoded and recompressed as
				// JPEG at quality 80 over the same file, whatever its extension.
				Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());
				try (FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
						out.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The upload starts only if the cropped file decoded into a bitmap; otherwise a
				// toast is shown.
				if (bitmap != null) {
					addUserImage();
				} else {
					Toast.makeText(activity, "图片获取不到", Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private void addUserImage() {
		// Ten-second connect and socket timeouts, with one retry.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configSoTimeout(10000);
		httpUtils.configTimeout(10000);
		httpUtils.configRequestRetryCount(1);
		httpUtils.configRequestThreadPoolSize(10);
		httpUtils.configResponseTextCharset("UTF-8");
		httpUtils.configCurrentHttpCacheExpiry(5000);
		RequestParams params = new RequestParams();
		// Multipart body: the file is sent as UserImage, alongside the session fields.
		params.addBodyParameter("UserId", UserSession.getUserID(this));
		params.addBodyParameter("UserImage", tempPhotoFile);
		params.addBodyParameter("Language", HttpApi.getLanguageCode(activity));
		params.addBodyParameter("SessionId", UserSession.getSessionID(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.appUrl("AddUserImg"), params, new BaseRequestCallback<BaseResponseBean>(this, true, true) {

			@Override
			public void onSuccess(BaseResponseBean data) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Delivered to onEventMainThread, which reloads the profile so the new avatar URL
				// is shown.
				EventBus.getDefault().post("userinfo_change");
			}

		});
	}

	/**
	 * 对选取或拍摄的图片进行裁剪
	 */
	private void startCropPhoto(Uri uri) {
		// Crops to a 1:1 square scaled to 310×310, writes it into tempPhotoFile and returns with
		// request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图片的宽高
		intent.putExtra("outputX", 310);
		intent.putExtra("outputY", 310);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
		startActivityForResult(intent, 2);
	}

}
