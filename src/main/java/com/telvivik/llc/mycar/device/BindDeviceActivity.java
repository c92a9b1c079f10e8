/*
 * Binds a device to the user's car by scanning its QR code. onCreate reads the "no_car" and
 * optional "car_id" extras and requests the user's device list. A scan hides the video and
 * launches the scanner. On a result, the cached device info is checked for a UUID contained in the
 * code, and the screen either warns that the device is already bound or calls bindDevice.
 * bindDevice reads the raw response's Code: 1 is success, 5 opens a password dialog that retries
 * with a 6-character password, and 0 shows the server message. Both success paths post the same
 * events, clear the tool settings, refresh the device list, then go home (noCar) or set RESULT_OK,
 * and finish.
 */
package com.telvivik.llc.mycar.device;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mining.app.zxing.ui.QrCodeUtils;
import com.mining.app.zxing.ui.scan.ScanCallback;
import com.mining.app.zxing.ui.scan.model.ScanResult;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.event.DeviceBindEvent;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bean.BindingEquipmentRequest;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.utils.CarInfoHelper;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.CommonDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceActivity extends BaseActivity {

	@ViewInject(R.id.videoView1)
	private VideoView videoView;
	@ViewInject(R.id.ll_video_play)
	private LinearLayout videoPlayLayout;
	
	private String carId;

	/**
	 * Read from the "no_car" extra, defaulting to false. When true, a successful bind posts two
	 * extra events, stores car_bind_status and opens HomeActivity instead of returning a result.
	 */
	private boolean noCar = false;

	/**
	 * Holds the last scanned QR content. bindDevice and the password dialog's retry both send it.
	 */
	private String qrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		initTitleBar(getString(R.string.tools_check_device_bind_device));
		
		noCar = getIntent().getBooleanExtra("no_car", noCar);
		// carId stays null unless the intent carries a non-empty "car_id" string.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("car_id")) && getIntent().getStringExtra("car_id") != null)
			carId = getIntent().getStringExtra("car_id");
		CarInfoHelper.getUserDeviceList(activity);
	}
	
	/**
	 * 跳转到webview
	 */
	@OnClick({R.id.textView1})
	public void onVideoViewClick(View view){
		WebViewActivity.startActivity(activity,"http://www.baidu.com",true,"");
	}

	/**
	 * 判断是否已经绑定
	 */
	private boolean isAlreadyBound(DeviceListBean deviceInfo, String qr) {
		// True if any non-empty stored UUID appears anywhere in the scanned text. This is a
		// substring match, so a QR of "X-ABC123-Y" matches the uuid "ABC123".
		return (!TextUtils.isEmpty(deviceInfo.hsjUUID) && qr.indexOf(deviceInfo.hsjUUID) != -1)
				|| (!TextUtils.isEmpty(deviceInfo.obdUUID) && qr.indexOf(deviceInfo.obdUUID) != -1)
				|| (!TextUtils.isEmpty(deviceInfo.centerControlUUID) && qr
						.indexOf(deviceInfo.centerControlUUID) != -1)
				|| (!TextUtils.isEmpty(deviceInfo.dvrUUID) && qr
						.indexOf(deviceInfo.dvrUUID) != -1);
	}

	/**
	 * request to bind
	 */
	private void bindDevice() {
		BindingEquipmentRequest request = new BindingEquipmentRequest();
		request.QRCode = qrCode;
		// CarId is attached only when a car id came in through the intent.
		if(!TextUtils.isEmpty(carId) && carId != null)
			request.CarId = carId;
		HttpApi.bindEquipment(activity, request,
				new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject entity = new JSONObject(
									responseInfo.result);
							int code = entity.getInt("Code");
							// Msg is read before branching, so a response without "Msg" throws
							// JSONException even when Code is 1. The exception is caught and
							// printed, and the success steps are skipped.
							String msg = entity.getString("Msg");
							if (code == 1) {
								Toast.makeText(
										activity,
										getString(R.string.activity_bindDevice_success),
										Toast.LENGTH_SHORT).show();
								// These string events and the DeviceBindEvent notify other
								// EventBus subscribers that the car and device state changed.
								EventBus.getDefault().post("default_car_change");
								EventBus.getDefault().post("unbind_device");

								EventBus.getDefault().post(new DeviceBindEvent());

								// Tool settings are cleared before the device list is requested
								// again.
								PrefCache.getInstance(getActivity())
										.clearToolsSet();
								CarInfoHelper.getUserDeviceList(getActivity());

								if (noCar) {
									EventBus.getDefault().post("close_login");
									EventBus.getDefault().post("request_nocar");
									PrefCache.getInstance(activity)
											.storePref("car_bind_status", 1003);
									startActivity(new Intent(activity,
											HomeActivity.class));
								} else {
									// Lets a caller that started this screen for a result see that
									// the bind succeeded.
									setResult(RESULT_OK);
								}
								finish();

							} else if (code == 5) {
								showDialog();
							}
							else if (code == 0) {
								Toast.makeText(activity, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// super.onSuccess still runs after the branch, including when JSON parsing
						// failed.
						super.onSuccess(responseInfo);
					}

					@Override
					public void onSuccess(BaseResponseBean response) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Shown when the bind response has Code 5. It asks for a password and retries the bind with
	 * it. The dialog stays open on a wrong length or a failed request, and closes only on success
	 * or Cancel.
	 */
	private void showDialog() {
		final CommonDialog dialog = new CommonDialog(activity);
		dialog.setTexts(
				getString(R.string.common_set)
						+ getString(R.string.phone_password), null,
				getString(R.string.action_cancel),
				getString(R.string.action_ok));

		dialog.setInputVisiable(
				View.VISIBLE,
				getString(R.string.common_set)
						+ getString(R.string.phone_password));
		dialog.setIconRes(R.drawable.ic_dialog_hint);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
			@Override
			public void onPositiveButtonClick() {

				String input = dialog.getInput().toString();
				// Exactly 6 characters are required, for example "12345" only shows the length
				// error and sends nothing.
				if (input.length() != 6) {
					Toast.makeText(activity,
							getString(R.string.error_input_length),
							Toast.LENGTH_SHORT).show();
				} else {

					// Rebuilds the same request as bindDevice, adding the entered password.
					BindingEquipmentRequest request = new BindingEquipmentRequest();
					request.QRCode = qrCode;
					if(!TextUtils.isEmpty(carId) && carId != null)
						request.CarId = carId;
					request.Password = input;

					HttpApi.bindEquipment(
							activity,
							request,
							new BaseRequestCallback<BaseResponseBean>(activity,
									true, true) {

								// Unlike bindDevice, this path runs the full success sequence from
								// the typed callback without checking a Code field. It mirrors the
								// events, cache clearing and navigation of the first path.
								@Override
								public void onSuccess(BaseResponseBean response) {

									if (progressDialog != null
											&& progressDialog.isDialogShowing()) {
										progressDialog.dismiss();
									}

									if (dialog != null)
										dialog.dismiss();
									Toast.makeText(
											activity,
											getString(R.string.activity_bindDevice_success),
											Toast.LENGTH_SHORT).show();
									
									EventBus.getDefault().post(
											"default_car_change");
									EventBus.getDefault().post(
											"unbind_device");

									EventBus.getDefault()
											.post(new DeviceBindEvent());
									
									PrefCache.getInstance(getActivity())
											.clearToolsSet();
									CarInfoHelper
											.getUserDeviceList(getActivity());
									
									if (noCar) {
										EventBus.getDefault().post(
												"close_login");
										EventBus.getDefault().post(
												"request_nocar");
										PrefCache
												.getInstance(activity)
												.storePref("car_bind_status",
														1003);
										startActivity(new Intent(activity,
												HomeActivity.class));
									} else {
										setResult(RESULT_OK);
									}
									finish();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									if (progressDialog != null
											&& progressDialog.isDialogShowing()) {
										progressDialog.dismiss();
									}
									super.onFailure(error, msg);
								}
							});
				}
			}

			@Override
			public void onNegativeButtonClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * One handler for two views: the scan button and the video placeholder.
	 */
	@OnClick({R.id.btn_bindDevice_scan,R.id.ll_video_play})
	public void onScanClick(View view){
		switch(view.getId()){
		case R.id.btn_bindDevice_scan:
			// Any playing tutorial video is hidden and the placeholder shown before the scanner
			// opens.
			videoView.setVisibility(View.GONE);
			videoPlayLayout.setVisibility(View.VISIBLE);
			QrCodeUtils.startGetQRCode(activity, getString(R.string.bind_code),
					new ScanCallback() {

						@Override
						public void onScanSuccess(ScanResult result) {
					
							qrCode = result.getContent();
	                        // With no cached device info there is nothing to compare against, so
	                        // the bind request goes straight out.
	                        DeviceListBean deviceListBean = PrefCache.getInstance(activity).getDeviceType();
	                       
	                        
	                        if (deviceListBean != null) {
								if (isAlreadyBound(deviceListBean, qrCode)) {
									Toast.makeText(activity,
											getString(R.string.deviceinfo_has_been_bind),
											Toast.LENGTH_SHORT).show();
								} else {
									bindDevice();
									
								}
							} else {
								bindDevice();
								
							}
	                      
						}

						@Override
						public void onError() {

						}

						@Override
						public void onCancel() {

						}
					});
			break;
			case R.id.ll_video_play:
				videoView.setVisibility(View.VISIBLE);
				videoPlayLayout.setVisibility(View.GONE);
				// Plays the video bundled as a raw resource through an android.resource URI built
				// from the package name.
				videoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.jwrj));
				videoView.start();
				// Also starts playback from onPrepared, once the player is ready.
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}

				});
				// When the video ends, the placeholder is shown again so it can be replayed.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.setVisibility(View.GONE);
						videoPlayLayout.setVisibility(View.VISIBLE);
					}
				});
				break;
		}
	}
	
	
}
