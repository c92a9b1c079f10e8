/*
 * Edits the settings for a remote photo request, then either stores them or stores and sends them.
 * onCreate reads the "classify" extra and the cached device configuration, and initSet then fills
 * shotRequest and the on-screen labels. It takes them from the cached ShotRequest when one exists,
 * otherwise from defaults chosen by which front and rear cameras the configuration reports. Every
 * click handler changes a shotRequest field together with its labels, so the request and the
 * screen stay in step. "Save and shoot" also calls addLongRange, which submits the request and
 * closes the screen on success.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

public class PhotoSettingsActivity extends BaseActivity
{
	@ViewInject(R.id.tv_btn_shot_camera)
	private TextView shotCameraText;
	@ViewInject(R.id.tv_btn_shot_rate)
	private TextView shotRateText;

	@ViewInject(R.id.iv_onetime_close)
	private ImageView onetimeCloseView;
	@ViewInject(R.id.iv_onetime_open)
	private ImageView onetimeOpenView;
	@ViewInject(R.id.ll_shot_delay)
	private LinearLayout delayLayout;
	@ViewInject(R.id.tv_delay_defalut)
	private TextView delayDefaultText;
	@ViewInject(R.id.ll_shot_camera)
	private LinearLayout cameraLayout;
	@ViewInject(R.id.tv_camera_defalut)
	private TextView cameraDefaultText;
	@ViewInject(R.id.ll_shot_rate)
	private LinearLayout rateLayout;
	@ViewInject(R.id.tv_rate_defalut)
	private TextView rateDefaultText;
	/**
	 * The single request object that every handler edits. initSet replaces it with the object
	 * returned by PrefCache when a setting is cached, so all later edits go to that object.
	 */
	private ShotRequest shotRequest = new ShotRequest();
	/**
	 * Read from the "classify" intent extra and must be non-null. Only "1001", "3001" and "4001"
	 * select a camera rule; any other value leaves the camera type as it was cached or defaulted.
	 */
	private String classify;
	/**
	 * Device configuration from PrefCache. Each classify has its own front/rear pair (hsj for
	 * 1001, center for 3001, dvr for 4001), and a camera counts as present when its value is
	 * greater than zero.
	 */
	private DeviceListBean cacheConfig;

	/**
	 * Adds the session identity, language, type "1", classify and the device's ANDROID_ID to the
	 * request the user built, then submits it. The progress dialog is dismissed on both outcomes
	 * before anything else runs.
	 */
	private void addLongRange()
	{
		shotRequest.UserId = UserSession.getUserID(activity);
		shotRequest.Language = HttpApi.getLanguageCode(activity);
		shotRequest.SessionId = UserSession.getSessionID(activity);
		shotRequest.setType("1");
		shotRequest.setClassify(classify);
		shotRequest.setAppDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		HttpApi.addLongRange(activity, shotRequest, new BaseRequestCallback<AddLongRangeRsp>(activity, true, true)
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
				if (progressDialog != null && progressDialog.isDialogShowing())
				{
					progressDialog.dismiss();
				}
				super.onFailure(error, msg);
			}

			@Override
			public void onSuccess(AddLongRangeRsp data)
			{
				if (progressDialog != null && progressDialog.isDialogShowing())
				{
					progressDialog.dismiss();
				}
				// Onceset "2" is the state set by tapping iv_onetime_open. In that case the stored
				// setting is cleared after a successful send, so the next visit starts from
				// defaults.
				if (PhotoSettingsActivity.this.shotRequest.Onceset.equals("2"))
				{
					PrefCache.getInstance(PhotoSettingsActivity.this.activity).clearPhotoSetting();
				}
				Toast.makeText(PhotoSettingsActivity.this.activity, PhotoSettingsActivity.this.getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
				// Posts a plain String event, so only subscribers that take a String and check for
				// this value react to it.
				EventBus.getDefault().post("update_shot");
				PhotoSettingsActivity.this.finish();

			}
		});
	}

	/**
	 * Must run after views are injected and after classify and cacheConfig are set. With a cached
	 * setting, the cached camera type is kept only if that camera is present, and is otherwise
	 * forced to the one that is. For example, with classify "1001", hsjFront 1, hsjRear 0 and
	 * cached CameraType "2", the type becomes "1" and the labels show the first Camera entry.
	 */
	private void initSet()
	{
		if (PrefCache.getInstance(activity).getPhotoSetting() != null)
		{
			ShotRequest cache = PrefCache.getInstance(activity).getPhotoSetting();
			// From here on, shotRequest and cache are the same object, so setCameraType below also
			// changes cache.CameraType.
			shotRequest = cache;

			if (classify.equals("1001"))
			{
				if (cacheConfig.hsjFront > 0 && cacheConfig.hsjRear > 0)
				{
					setAcacheCameraType(cache);
				}
				else if (cacheConfig.hsjFront > 0 && cacheConfig.hsjRear <= 0)
				{
					if (cache.CameraType.equals("1"))
					{
						setAcacheCameraType(cache);
					}
					else
					{
						shotRequest.setCameraType("1");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
					}
				}
				else if (cacheConfig.hsjFront <= 0 && cacheConfig.hsjRear > 0)
				{
					// Only a rear camera is present, so a cached front selection ("1") is switched
					// to rear ("2").
					if (cache.CameraType.equals("1"))
					{
						shotRequest.setCameraType("2");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);

					}
					else
					{
						setAcacheCameraType(cache);
					}
				}
				else
				{
					shotRequest.setCameraType("1");
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
			}
			else if (classify.equals("3001"))
			{
				if (cacheConfig.centerFront > 0 && cacheConfig.centerRear > 0)
				{
					setAcacheCameraType(cache);
				}
				else if (cacheConfig.centerFront > 0 && cacheConfig.centerRear <= 0)
				{
					if (cache.CameraType.equals("1"))
					{
						setAcacheCameraType(cache);
					}
					else
					{
						shotRequest.setCameraType("1");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
					}
				}
				else if (cacheConfig.centerFront <= 0 && cacheConfig.centerRear > 0)
				{
					if (cache.CameraType.equals("1"))
					{
						shotRequest.setCameraType("2");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);

					}
					else
					{
						setAcacheCameraType(cache);

					}
				}
				else
				{
					shotRequest.setCameraType("1");
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
			}
			else if (classify.equals("4001"))
			{
				if (cacheConfig.dvrFront > 0 && cacheConfig.dvrRear > 0)
				{
					setAcacheCameraType(cache);
				}
				else if (cacheConfig.dvrFront > 0 && cacheConfig.dvrRear <= 0)
				{
					if (cache.CameraType.equals("1"))
					{
						setAcacheCameraType(cache);
					}
					else
					{
						shotRequest.setCameraType("1");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
					}
				}
				else if (cacheConfig.dvrFront <= 0 && cacheConfig.dvrRear > 0)
				{
					if (cache.CameraType.equals("1"))
					{
						shotRequest.setCameraType("2");
						shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
						cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);

					}
					else
					{
						setAcacheCameraType(cache);
					}
				}
				else
				{
					shotRequest.setCameraType("1");
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
			}
			// A cached Definition of "1" to "3" maps to Rate entries 0 to 2. Any other non-null
			// value leaves the labels with their layout text.
			if (cache.getDefinition() != null)
			{
				switch (cache.getDefinition())
				{
					case "1":
						shotRateText.setText(getResources().getStringArray(R.array.Rate)[0]);
						rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[0]);
						break;
					case "2":
						shotRateText.setText(getResources().getStringArray(R.array.Rate)[1]);
						rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[1]);
						break;
					case "3":
						shotRateText.setText(getResources().getStringArray(R.array.Rate)[2]);
						rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[2]);
						break;

					default:
						break;
				}
			}
			else
			{
				// No cached Definition, so the request and labels take the first Rate entry.
				shotRequest.setDefinition("1");
				shotRateText.setText(getResources().getStringArray(R.array.Rate)[0]);
				rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[0]);
			}

			// Onceset "1" shows the open icon and "2" shows the close icon. An unknown value
			// changes neither view.
			if (cache.getOnceset() != null)
			{
				switch (cache.getOnceset())
				{
					case "1":
						onetimeOpenView.setVisibility(View.VISIBLE);
						onetimeCloseView.setVisibility(View.GONE);
						break;
					case "2":
						onetimeOpenView.setVisibility(View.GONE);
						onetimeCloseView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}

			}
			else
			{
				shotRequest.setOnceset("1");
				onetimeOpenView.setVisibility(View.VISIBLE);
				onetimeCloseView.setVisibility(View.GONE);
			}

		}
		else
		{
			delayDefaultText.setText(getResources().getStringArray(R.array.Delay)[0]);
			if (classify.equals("1001"))
			{
				// Type "1" is chosen when a front camera exists (with or without rear) or when
				// both values are exactly zero. Otherwise "2" is chosen. For example, hsjFront 0
				// and hsjRear 2 give "2".
				if ((cacheConfig.hsjFront > 0 && cacheConfig.hsjRear > 0) || (cacheConfig.hsjFront > 0 && cacheConfig.hsjRear <= 0) || (cacheConfig.hsjFront == 0 && cacheConfig.hsjRear == 0))
				{
					shotRequest.CameraType = "1";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
				else
				{
					shotRequest.CameraType = "2";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);
				}
			}
			else if (classify.equals("3001"))
			{
				if ((cacheConfig.centerFront > 0 && cacheConfig.centerRear > 0) || (cacheConfig.centerFront > 0 && cacheConfig.centerRear <= 0) || (cacheConfig.centerFront == 0 && cacheConfig.centerRear == 0))
				{
					shotRequest.CameraType = "1";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
				else
				{
					shotRequest.CameraType = "2";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);
				}
			}
			else if (classify.equals("4001"))
			{
				if ((cacheConfig.dvrFront > 0 && cacheConfig.dvrRear > 0) || (cacheConfig.dvrFront > 0 && cacheConfig.dvrRear <= 0) || (cacheConfig.dvrFront == 0 && cacheConfig.dvrRear == 0))
				{
					shotRequest.CameraType = "1";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				}
				else
				{
					shotRequest.CameraType = "2";
					shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
					cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);
				}
			}

			// Defaults for a fresh setting: the one-time option is "1" with the open icon visible,
			// and the rate labels show the first entry.
			shotRequest.setOnceset("1");
			onetimeOpenView.setVisibility(View.VISIBLE);
			onetimeCloseView.setVisibility(View.GONE);
			shotRateText.setText(getResources().getStringArray(R.array.Rate)[0]);
			rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[0]);
		}
	}

	/**
	 * Copies the cached CameraType into both camera labels ("1" gives entry 0, "2" gives entry 1).
	 * Any other value leaves the labels unchanged, and a null type would make the string switch
	 * throw.
	 */
	private void setAcacheCameraType(ShotRequest cache)
	{
		switch (cache.getCameraType())
		{
			case "1":
				shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
				cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				break;
			case "2":
				shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
				cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);
				break;
			default:
				break;
		}
	}

	@OnClick({ R.id.btn_save, R.id.btn_save_and_shot, R.id.iv_onetime_open, R.id.iv_onetime_close, R.id.tv_btn_shot_rate, R.id.tv_btn_shot_camera })
	@SuppressLint("NewApi")
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_btn_shot_camera:
				// The camera chooser opens only when both front and rear exist for the current
				// classify. Otherwise the tap does nothing, and the type chosen in initSet stays.
				if (classify.equals("1001"))
				{
					if (cacheConfig.hsjFront > 0 && cacheConfig.hsjRear > 0)
						cameraLayout.setVisibility(View.VISIBLE);
				}
				else if (classify.equals("3001"))
				{
					if (cacheConfig.centerFront > 0 && cacheConfig.centerRear > 0)
						cameraLayout.setVisibility(View.VISIBLE);

				}
				else if (classify.equals("4001"))
				{
					if (cacheConfig.dvrFront > 0 && cacheConfig.dvrRear > 0)
					{
						cameraLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.tv_btn_shot_rate:
				rateLayout.setVisibility(View.VISIBLE);
				break;
			// Tapping one one-time icon hides it and shows the other, so the two icons always
			// toggle Onceset between "1" and "2".
			case R.id.iv_onetime_close:
				onetimeOpenView.setVisibility(View.VISIBLE);
				onetimeCloseView.setVisibility(View.GONE);
				shotRequest.setOnceset("1");
				break;
			case R.id.iv_onetime_open:
				onetimeOpenView.setVisibility(View.GONE);
				onetimeCloseView.setVisibility(View.VISIBLE);
				shotRequest.setOnceset("2");
				break;
			// Clears and then rewrites the stored setting from the current shotRequest. The screen
			// stays open.
			case R.id.btn_save:
				PrefCache.getInstance(activity).clearPhotoSetting();
				PrefCache.getInstance(activity).setPhotoSetting(shotRequest);
				Toast.makeText(activity, getString(R.string.remote_setting_save), Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_save_and_shot:
				// The setting is stored before sending, so it survives even if the request fails.
				// The success toast and finish come only from addLongRange's callback.
				PrefCache.getInstance(activity).clearPhotoSetting();
				PrefCache.getInstance(activity).setPhotoSetting(shotRequest);
				addLongRange();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views must be injected before initSet touches them, and classify and cacheConfig must be
		// read before initSet uses them.
		setContentView(R.layout.activity_photo_settings);
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.remote_set_photo));
		classify = getIntent().getStringExtra("classify");
		cacheConfig = PrefCache.getInstance(activity).getDeviceType();
		initSet();
	}

	/**
	 * Handles taps inside the three pop-up panels. Tapping the panel background or its "default"
	 * entry only hides the panel. A camera or rate entry writes shotRequest, updates both labels
	 * and then hides the panel; the rate ids for 100, 200 and 300 map to Definition "1", "2" and
	 * "3" and to Rate entries 0 to 2.
	 */
	@OnClick({ R.id.ll_shot_delay, R.id.tv_delay_defalut, R.id.tv_delay_5, R.id.tv_delay_10, R.id.tv_delay_20, R.id.tv_delay_30, R.id.ll_shot_camera, R.id.tv_camera_defalut, R.id.tv_camera_front, R.id.tv_camera_rear, R.id.ll_shot_rate, R.id.tv_rate_defalut,
			R.id.tv_rate_100, R.id.tv_rate_200, R.id.tv_rate_300 })
	public void onPopViewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_shot_delay:
				delayLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_delay_defalut:
				delayLayout.setVisibility(View.GONE);
				break;
			case R.id.ll_shot_camera:
				cameraLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_camera_defalut:
				cameraLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_camera_front:
				shotRequest.setCameraType("1");
				cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[0]);
				shotCameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
				cameraLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_camera_rear:
				shotRequest.setCameraType("2");
				cameraDefaultText.setText(getResources().getStringArray(R.array.Camera)[1]);
				shotCameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
				cameraLayout.setVisibility(View.GONE);
				break;
			case R.id.ll_shot_rate:
				rateLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_rate_defalut:
				rateLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_rate_100:
				shotRequest.setDefinition("1");
				rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[0]);
				shotRateText.setText(getResources().getStringArray(R.array.Rate)[0]);
				rateLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_rate_200:
				shotRequest.setDefinition("2");
				rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[1]);
				shotRateText.setText(getResources().getStringArray(R.array.Rate)[1]);
				rateLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_rate_300:
				shotRequest.setDefinition("3");
				rateDefaultText.setText(getResources().getStringArray(R.array.Rate)[2]);
				shotRateText.setText(getResources().getStringArray(R.array.Rate)[2]);
				rateLayout.setVisibility(View.GONE);
				break;
		}
	}

}
