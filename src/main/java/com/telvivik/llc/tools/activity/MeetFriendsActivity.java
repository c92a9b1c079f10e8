/*
 * Shows the car's current position on a map and lets the user send friends a short link by SMS, or
 * through the share SDK to WeChat or QQ. onCreate sets up the map, reads the classify extra and
 * starts two requests. getCurrentLocationAndTask draws the car marker, or falls back to a cached
 * position. getShortLink stores the link that showShare needs before it does anything. The fields
 * location, shortLink, locationFailed and addressShown are written by the network and geocoder
 * callbacks and read by the click and marker handlers.
 */
package com.telvivik.llc.tools.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.tools.bean.CarCurrentLocAndTask;
import com.telvivik.llc.tools.bean.CurrentLocationRequest;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationAndTaskRsp;
import com.telvivik.llc.tools.bean.GetShortLinkRsp;
import com.telvivik.llc.trace.TraceMapDrawer;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.DoubleValidate;

import java.io.File;
import java.io.FileOutputStream;

/** 
 * @Description: 与朋友见面
 */
public class MeetFriendsActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener{

	/**
	 * ViewUtils.inject in onCreate fills these views, so nothing may touch them before that call.
	 */
	@ViewInject(R.id.meet_friend_mapView)
	private TextureMapView mapView;
	@ViewInject(R.id.meet_friend_hint)
	private LinearLayout hintLayout;
	@ViewInject(R.id.meet_friend_iv_location)
	private ImageView locationButton;
	@ViewInject(R.id.fl_share)
	private FrameLayout shareLayout;
	@ViewInject(R.id.tv_content1)
	private TextView hintText1;
	@ViewInject(R.id.tv_content2)
	private TextView hintText2;
	@ViewInject(R.id.tv_content3)
	private TextView hintText3;

	/**
	 * Set only from a response whose Code is 1.
	 */
	private CarCurrentLocAndTask carLocation;
	/**
	 * Set only when a response carries coordinates that pass validation, and null until then;
	 * onMarkerClick and showShare both check it.
	 */
	private LatLng location;
	/**
	 * shortLink stays null until getShortLink succeeds, and showShare ignores every tap until
	 * then; classify comes from the launching intent and is copied into both requests.
	 */
	private String shortLink, classify;
	/**
	 * showShare compares its argument to these fields with ==, so callers must pass these exact
	 * objects and not merely equal strings.
	 */
	private String smsName = "短信", wechatName = Wechat.NAME, qqName = QQ.NAME;
	/**
	 * locationFailed is only ever set to true, when the server returns a Code other than 1, and
	 * from then on it blocks the share panel; addressShown records which marker variant is drawn,
	 * so that each geocode result flips it.
	 */
	private boolean locationFailed=false,addressShown=false;

	/**
	 * 判断是否已保存分享所用的图片
	 */
	private boolean hasShareImage() {
		boolean has = false;
		// Returns false when external storage is not mounted, as well as when the file is missing.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory() + "/lailaiche.jpg");
			if (file.exists()) {
				has = true;
			} else {
				has = false;
			}
		}
		return has;
	}

	/**
	 * 保存分享所用的图片
	 */
	private boolean saveShareImage(Bitmap img) {
		boolean succ = false;
		String state = Environment.getExternalStorageState();
		if (img != null && state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory() + "/lailaiche.jpg");
				if (!file.exists()) {
					file.createNewFile();
				}
				// Writes the bitmap at full JPEG quality to the same path that hasShareImage
				// checks; any exception is printed and reported as false.
				FileOutputStream fos = new FileOutputStream(file);
				img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// Recycling happens only after a successful write, so the caller must not use the
				// bitmap once this returns true.
				img.recycle();
				succ = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return succ;
	}

	/** 
	* @Title: getCurrentLocationAndTask
	* @Description: 获取车辆当前位置
	 */
	private void getCurrentLocationAndTask() {
		// Disabled to block repeat taps while a request is running; only onFailure and the
		// raw-response onSuccess enable it again.
		locationButton.setEnabled(false);
		CurrentLocationRequest request = new CurrentLocationRequest();
		request.Classify=classify;
		HttpApi.borrowFriends(activity, request, new BaseRequestCallback<GetCarCurrentLocationAndTaskRsp>(activity, true, true) {
			@Override
			public void onFailure(HttpException error, String msg) {
				if(progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				locationButton.setEnabled(true);
				super.onFailure(error, msg);
			}
			@Override
			public void onSuccess(GetCarCurrentLocationAndTaskRsp result) {
				if(progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				locationButton.setEnabled(true);
				// Parsing happens here from the raw string, while the typed onSuccess only
				// dismisses the dialog.
				GetCarCurrentLocationAndTaskRsp getCarCurrentLocationAndTaskRsp = GsonUtil.getGson().fromJson(responseInfo.result,GetCarCurrentLocationAndTaskRsp.class);
				if (getCarCurrentLocationAndTaskRsp==null) {
					Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				}else if(getCarCurrentLocationAndTaskRsp.Code != 1) {
					// With this set, the post button shows a no-address toast instead of opening
					// the share panel.
					locationFailed=true;
					setDefaultLocation();
					Toast.makeText(activity, getCarCurrentLocationAndTaskRsp.Msg, Toast.LENGTH_SHORT).show();
				}else {
					carLocation = getCarCurrentLocationAndTaskRsp.getData();
					// 设置车辆定位
					if (new DoubleValidate().checkValidate(carLocation.getLatitude())&&new DoubleValidate().checkValidate(carLocation.getLongitude())) {
						double latitude=Double.parseDouble(carLocation.getLatitude());
						double longitude=Double.parseDouble(carLocation.getLongitude());
		    			location = new LatLng(latitude, longitude);
				    	// 设置图标
				    	TraceMapDrawer.drawCurrentLocation(location, mapView);
						// The base class's onSuccess runs only on this valid-coordinate path.
						super.onSuccess(responseInfo);
					}else {
						setDefaultLocation();	
					}
					
				}
			}
		});
	}

	/** 
	* @Title: getShortLink
	* @Description: 获取短链接分享地址
	 */
	private void getShortLink() {
		CurrentLocationRequest request = new CurrentLocationRequest();
		request.Classify=classify;
		HttpApi.getShortLink(activity, request, new BaseRequestCallback<GetShortLinkRsp>(activity, false, false) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
			@Override
			public void onSuccess(GetShortLinkRsp result) {
				// On failure this is never assigned, so shortLink stays null and every share tap
				// is ignored.
				shortLink = result.ShortLink;
			}
		});
	}

	/**
	 * @Title: initView
	 * @Description: 初始化view
	 */
	private void initView() {
		mapView.showZoomControls(false);
		// Same zoom level 15 that setDefaultLocation animates to.
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15f).build()));
		// Taps on the car marker go to onMarkerClick.
		mapView.getMap().setOnMarkerClickListener(this);
		hintText1.setText(getString(R.string.tools_friend_hint_text1));
		hintText2.setText(getString(R.string.tools_friend_hint_text2));
		hintText3.setVisibility(View.GONE);
	}
	
	/** 
	* @Title: setDefaultLocation 
	* @Description: 未获取车辆当前位置时，定位到已保存的位置
	 */
	private void setDefaultLocation() {
		// Uses the coordinates cached under Latitude and Longitude, or the built-in defaults when
		// none are saved; location is not changed, so marker taps still depend on an earlier
		// successful fetch.
		float lat = PrefCache.getInstance(this).getFloat("Latitude", 39.932907f);
		float lng = PrefCache.getInstance(this).getFloat("Longitude", 116.469734f);
		MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
		mapView.getMap().setMyLocationData(locData);
	   	// 设置缩放比例和到中央
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude, locData.longitude), 15f), 500);
	}

	/**
	 * @Title: showShare
	 * @Description: 分享
	 */
	private void showShare(String type) {
		if(shortLink!=null) {
			// If the car position is still unknown, another location request starts alongside the
			// share.
			if (location==null) {
				getCurrentLocationAndTask();
			}
			shareLayout.setVisibility(View.GONE);
			if(type == smsName) {
				// An empty smsto recipient opens the SMS app with only the body filled in: the
				// invitation text followed by the link.
				Uri smsToUri = Uri.parse("smsto:" + "");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", getString(R.string.common_invitation_sms)+shortLink);
				startActivity(intent);
			}else {
				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				// WeChat receives the link through setUrl and QQ through setTitleUrl; the title,
				// text, image and site are set the same way for both.
				if(type == wechatName) {
					oks.setPlatform(Wechat.NAME);
					oks.setUrl(shortLink);
				}else if(type == qqName) {
					oks.setPlatform(QQ.NAME);
					oks.setTitleUrl(shortLink);
				}
				oks.setTitle(getString(R.string.tools_title_meet_friend));
				oks.setText(getString(R.string.common_invitation));
				// The launcher icon is written to external storage once and reused after that; if
				// it cannot be saved, an empty image URL is passed instead.
				if (hasShareImage()) {
					oks.setImagePath(Environment.getExternalStorageDirectory() + "/lailaiche.jpg");
				} else {
					if (saveShareImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))) {
						oks.setImagePath(Environment.getExternalStorageDirectory() + "/lailaiche.jpg");
					} else {
						oks.setImageUrl("");
					}
				}
				oks.setSite(getString(R.string.app_name));
				oks.show(this);
				// Whenever the share SDK calls onShare for a platform, the car location is
				// requested again.
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						getCurrentLocationAndTask();
					}
				});
			}
		}
	}

	@OnClick({R.id.meet_friend_hint, R.id.meet_friend_rl_post, R.id.meet_friend_iv_hint, 
		R.id.meet_friend_iv_location, R.id.tv_share_qq, R.id.tv_share_wechat, R.id.tv_share_sms})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_friend_iv_hint:
			hintLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.meet_friend_hint:
			hintLayout.setVisibility(View.GONE);
			break;
		case R.id.meet_friend_rl_post:
			// The post button toggles the share panel, unless the server has reported a location
			// failure.
			if (locationFailed) {
				Toast.makeText(activity, getString(R.string.tools_alarm_no_address), Toast.LENGTH_SHORT).show();
			}else {
				shareLayout.setVisibility(shareLayout.isShown()?View.GONE:View.VISIBLE);
			}
			break;
		case R.id.meet_friend_iv_location:
			getCurrentLocationAndTask();
			break;
		case R.id.tv_share_sms:
			showShare(smsName);
			break;
		case R.id.tv_share_wechat:
			showShare(wechatName);
			break;
		case R.id.tv_share_qq:
			showShare(qqName);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_friend);
		// Injection must come before initView and the title bar listener, because both use the
		// injected views.
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.tools_title_meet_friend));
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		initView();
		// Read before the two requests below, because both copy it into their request object.
		classify=getIntent().getStringExtra("classify");
		getCurrentLocationAndTask();
		getShortLink();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each marker tap starts a new reverse geocode of the stored car location; while location
		// is null, taps do nothing.
		if (location!=null) {
			ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
			reverseGeoCodeOption.location(location);
			GeoCoder geoCoder=GeoCoder.newInstance();
			geoCoder.reverseGeoCode(reverseGeoCodeOption);
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
				}
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// Results alternate: the first draws the marker with its address, the next
					// redraws the plain marker, and so on.
					if (!addressShown) {
						TraceMapDrawer.drawCurrentLocationAddress(location, result.getAddress(), mapView);
						addressShown=true;
					}else {
						TraceMapDrawer.drawCurrentLocation(location, mapView);
						addressShown=false;
					}
				}
			});
		}
		// Returning false lets the map also run its default marker handling.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The texture map view must be given the activity's pause, resume and destroy events.
		mapView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map is released before the base class tears down the activity.
		mapView.onDestroy();
		super.onDestroy();
	}

}
