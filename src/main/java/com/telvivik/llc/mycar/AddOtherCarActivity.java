/*
 * Adds a secondary car by scanning a QR code, and can first play a packaged instructional video.
 * Tapping the video area swaps the container for the video view and restores it when playback
 * ends. A successful scan is turned into an AddSecondaryCarRequest and sent to the server. On
 * success, events are posted on EventBus and, for a user with no car, the app is taken to
 * HomeActivity before this screen closes.
 */
package com.telvivik.llc.mycar;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mining.app.zxing.ui.QrCodeUtils;
import com.mining.app.zxing.ui.scan.ScanCallback;
import com.mining.app.zxing.ui.scan.model.ScanResult;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bean.AddSecondaryCarRequest;
import com.telvivik.llc.pair.CarSavedEvent;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.CommonDialog;
import com.telvivik.llc.view.CustomVideoView;

import de.greenrobot.event.EventBus;

/**
 * 添加其他车辆
 */
public class AddOtherCarActivity extends BaseActivity {

	@ViewInject(R.id.ll_video_play)
	private LinearLayout ll_container;
	@ViewInject(R.id.videoView1)
	private CustomVideoView videoView;
	/**
	 * From the "no_car" intent extra; on success it adds the extra events, the bind status and the
	 * jump to HomeActivity.
	 */
	private boolean noCar = false;

	/**
	 * Dialog shown when the scan reports an error. The positive button has no text and its handler
	 * does nothing, so only the negative button dismisses it.
	 */
	private void setErrorDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setTexts(getString(R.string.common_car_device), getString(R.string.mycar_car_isband),
				getString(R.string.action_cancel), null);
		dialog.setIconRes(R.drawable.ic_dialog_bind);
		int textSize = 16;
		int color = getResources().getColor(R.color.common_SecondColor_yellow);
		dialog.setContentStyle(textSize, color);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onPositiveButtonClick() {

			}

			@Override
			public void onNegativeButtonClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@OnClick({ R.id.ll_video_play, R.id.btn_bindDevice_scan })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_video_play:
			videoView.setVisibility(View.VISIBLE);
			ll_container.setVisibility(View.GONE);
			// Plays a packaged video addressed by an android.resource URI built from the package
			// name and the raw resource id.
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.jwrj));
			videoView.start();
			// When the player is prepared, this listener starts it as well.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				// When playback ends, the video is hidden and the container comes back, so the
				// user can tap to play again.
				@Override
				public void onCompletion(MediaPlayer mp) {
					videoView.setVisibility(View.GONE);
					ll_container.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.btn_bindDevice_scan:
			// Any visible video is hidden before scanning starts.
			videoView.setVisibility(View.GONE);
			ll_container.setVisibility(View.VISIBLE);
			QrCodeUtils.startGetQRCode(activity, getString(R.string.fragment_mycar_addOtherCar),
					new ScanCallback() {

						@Override
						public void onScanSuccess(ScanResult result) {
							AddSecondaryCarRequest addSecondaryCarRequest = new AddSecondaryCarRequest();
							String text = result.getContent();
							// Content without "llc" or "LLC" is rejected with a toast and no
							// request is sent.
							if (text.contains("llc") || text.contains("LLC")) {
								// Splits at the first '&'. The part containing llc or LLC becomes
								// QRCode and the other part PersonId; for example, "abc&LLC1"
								// gives QRCode "LLC1" and PersonId "abc", and "a&b&c" splits into
								// "a" and "b&c".
								if (text.contains("&")) {
									String firstPart = text.substring(0, text.indexOf("&"));
									String secondPart = text.substring(text.indexOf("&") + 1);

									Log.i("截取字符串", firstPart + ";" + secondPart);
									if (firstPart.contains("llc") || firstPart.contains("LLC")) {
										addSecondaryCarRequest.QRCode = firstPart;
										addSecondaryCarRequest.PersonId = secondPart;
									} else {
										addSecondaryCarRequest.QRCode = secondPart;
										addSecondaryCarRequest.PersonId = firstPart;
									}
								} else if (text.contains("llc") || text.contains("LLC")) {
									// Without '&', the whole text is the QRCode and PersonId is
									// not set.
									addSecondaryCarRequest.QRCode = text;
								}

								HttpApi.addSecondaryCar(activity, addSecondaryCarRequest,
										new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
											@Override
											public void onFailure(HttpException exception, String msg) {
												if (progressDialog != null && progressDialog.isDialogShowing()) {
													progressDialog.dismiss();
												}
												super.onFailure(exception, msg);
											}

											@Override
											public void onSuccess(BaseResponseBean result) {
												if (progressDialog != null && progressDialog.isDialogShowing()) {
													progressDialog.dismiss();
												}
												// Posted on every success, whether or not the user
												// had a car before.
												EventBus.getDefault().post(new CarSavedEvent());
												EventBus.getDefault().post("switch_tab_my_garage");
												if (AddOtherCarActivity.this.noCar) {
													EventBus.getDefault().post("close_login");
													EventBus.getDefault().post("request_nocar");
													// Stores the same bind status, 1002, that the
													// primary-car flow stores.
													PrefCache.getInstance(AddOtherCarActivity.this.activity).storePref(
															"car_bind_status", 1002);
													startActivity(new Intent(AddOtherCarActivity.this.activity, HomeActivity.class));
												}
												// Closes the screen on every success, after any
												// HomeActivity launch.
												finish();
											}
										});
							} else {
								Toast.makeText(activity, activity.getString(R.string.error_qrcode), Toast.LENGTH_SHORT)
										.show();
							}

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onError() {
							// Both the dialog and a generic failure toast are shown for the same
							// error.
							setErrorDialog();
							Toast.makeText(activity, activity.getString(R.string.error_operateFail), Toast.LENGTH_SHORT)
									.show();
						}
					});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		// Read before the title bar is set up; only the success callback uses it.
		noCar = getIntent().getBooleanExtra("no_car", false);
		initTitleBar(getString(R.string.fragment_mycar_addOtherCar));
	}

}
