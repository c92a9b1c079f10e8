/*
 * Shows one event from a serialized list as a marker on a Baidu map, with a password overlay that
 * can cover the map. onCreate reads the event list and a starting index from the intent, sets up
 * the map, and then builds the overlay. When the map reports that it has loaded, onMapLoaded
 * centres the camera on the current event and draws its marker. The two step buttons then move the
 * shared index through the list and redraw. The overlay is shown or hidden from cached or fetched
 * settings, and a correct password entered on its pad removes it.
 */
package com.telvivik.llc.main.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.linepasswordview.LinePasswordView;
import com.telvivik.llc.linepasswordview.PasswordInputPad;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRsp;
import com.telvivik.llc.trace.TraceMapDrawer;
import com.telvivik.llc.utils.prefs.PrefCache;

import java.util.Calendar;
import java.util.List;

/**
 * 轨迹
 */
public class EventMapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, LinePasswordView.PasswordChangedListener {

	@ViewInject(R.id.bmapView)
	private TextureMapView mapView;
	@ViewInject(R.id.ralativeLayout)
	private RelativeLayout ralativeLayout;
	@ViewInject(R.id.btn_traceFragment_previous)
	private Button leftButton;
	@ViewInject(R.id.btn_traceFragment_next)
	private Button rightButton;
	@ViewInject(R.id.radioGroup_date)
	private RadioGroup tabDate;
	@ViewInject(R.id.radio2)
	private RadioButton radioToday;
	@ViewInject(R.id.radioGroup_right)
	private RadioGroup radioGroup;
	@ViewInject(R.id.title_parent)
	private View title_parent;

	/**
	 * Taken from mapView only once, in setUpMap, and used afterwards for the camera and for UI
	 * settings.
	 */
	private BaiduMap baiduMap;
	private Calendar dayStart;
	private Calendar calendar = Calendar.getInstance();
	private View traceOverlay;
	private RelativeLayout rlPassWord;
	private LinePasswordView linePasswordView;
	/**
	 * Set from the "events" intent extra; showEvent and onMapLoaded index into it with index, so
	 * it must be non-null and index must be within its range.
	 */
	protected List<TimeLayerRsp> events;
	private int index = 0;// 0:表示第一次位置信息，大于0表示之后位置信息

	/**
	 * Decides whether the overlay covers the map: Statu == 1 shows it, and any other value hides
	 * it.
	 */
	private void getTrackPasswordStatus() {
		SetUpInfoRsp setUpInfoRsp = PrefCache.getInstance(activity).getSetupInfo();
		// A non-empty UserId in the cached settings means they were saved earlier, so no request
		// is made; otherwise the settings are fetched from the server.
		if (!TextUtils.isEmpty(setUpInfoRsp.UserId)) {
			if (setUpInfoRsp.Statu == 1) {
				traceOverlay.setVisibility(View.VISIBLE);
				rlPassWord.setVisibility(View.VISIBLE);
				traceOverlay.bringToFront();
			} else {
				traceOverlay.setVisibility(View.GONE);
				rlPassWord.setVisibility(View.GONE);
			}
		} else {
			// 从服务器上获取
			HttpApi.setUpInfo(this, new SetUpInfoRequest(), new BaseRequestCallback<SetUpInfoRsp>(this, false, false) {
				@Override
				public void onFailure(HttpException exception, String msg) {
					// 从服务器获取失败的处理
					SetUpInfoRsp setUpInfoRsp = new SetUpInfoRsp();
					// Defaults are cached when the fetch fails. SmsNotice follows VIP status, and
					// Statu 0 means no route password. The map stays covered while a route
					// password is stored, as the lock may be on.
					setUpInfoRsp.SystemNotice = 1;
					if (!UserSession.isVIP(EventMapActivity.this.activity)) {
						setUpInfoRsp.SmsNotice = 0;
					} else {
						setUpInfoRsp.SmsNotice = 1;
					}
					setUpInfoRsp.MessageNotice = 1;
					setUpInfoRsp.Statu = 0;
					PrefCache.getInstance(EventMapActivity.this.activity).setSettings(setUpInfoRsp);
					int visibility = TextUtils.isEmpty(UserSession.getTracePWD(EventMapActivity.this.activity)) ? View.GONE : View.VISIBLE;
					traceOverlay.setVisibility(visibility);
					rlPassWord.setVisibility(visibility);
					super.onFailure(exception, msg);
				}

				@Override
				public void onSuccess(SetUpInfoRsp result) {
					// 成功获取到设置信息
					result.UserId = UserSession.getUserID(EventMapActivity.this.activity);
					PrefCache.getInstance(EventMapActivity.this.activity).setSettings(result);

					if (result.Statu == 1) {
						// 设置了路线密码
						traceOverlay.setVisibility(View.VISIBLE);
						rlPassWord.setVisibility(View.VISIBLE);
						// Moves the overlay above the map again, since it was added on top but may
						// need re-raising when it is shown.
						traceOverlay.bringToFront();
					} else {
						traceOverlay.setVisibility(View.GONE);
						rlPassWord.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@SuppressLint("InflateParams")
	private void initPassword() {
		// Inflated against ralativeLayout so its layout params fit that parent, but not attached
		// yet, so the exact insertion point can be chosen below.
		traceOverlay = getLayoutInflater().inflate(R.layout.dialog_fragment_trace_pwd, ralativeLayout, false);
		rlPassWord = (RelativeLayout) traceOverlay.findViewById(R.id.rl_password);
		// Returning true consumes every touch on the overlay, so while it is visible, pan and zoom
		// gestures never reach the map underneath.
		traceOverlay.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		PasswordInputPad pwdIpad = (PasswordInputPad) traceOverlay.findViewById(R.id.pip_traceInputPassword_inputpad);
		linePasswordView = (LinePasswordView) traceOverlay
				.findViewById(R.id.gridpasswordview_traceInputPassword_password);

		pwdIpad.setGridPasswordView(linePasswordView);
		linePasswordView.setOnPasswordChangedListener(this);
		// Adding at index getChildCount() puts the overlay after all existing children, which
		// draws it over the map.
		ralativeLayout.addView(traceOverlay, ralativeLayout.getChildCount());
		// Must run after traceOverlay and rlPassWord are assigned, because both branches and both
		// callbacks set their visibility.
		getTrackPasswordStatus();
	}

	private void setUpMap() {
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		// Registers this activity, so onMapLoaded centres the camera only once the map is ready.
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mapView.showZoomControls(false);
		baiduMap.setMyLocationEnabled(true);

	}

	private void showEvent() {
		// Assumes events is non-null and index is valid; an out-of-range index throws from
		// List.get.
		TraceMapDrawer.drawMarkerEvent(events.get(index), mapView); // 绘制marker
	}

	/**
	 * 密码改变时接口回调
	 */
	@Override
	public void onChanged(String password) {

	}

	@OnClick({ R.id.btn_traceFragment_previous, R.id.btn_traceFragment_next })
	public void onClick(View v) {
		// The next button steps index down toward 0, and every other bound button steps it up
		// toward events.size() - 1; at either end the click does nothing.
		if (v.getId() == R.id.btn_traceFragment_next) {
			if (index - 1 > -1) {
				index--;
				showEvent();
			}
		} else {
			if (index + 1 < events.size()) {
				index++;
				showEvent();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_trace);
		initTitleBar(getString(R.string.common_getLocation));
		titleBar.setVisibility(View.VISIBLE);
		setUpMap();
		radioToday.setTextColor(Color.BLACK);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		// Unchecked cast: the extra must hold a serializable List of TimeLayerRsp, or onMapLoaded
		// will fail later.
		this.events = (List<TimeLayerRsp>) getIntent().getSerializableExtra("events");
		this.index = getIntent().getIntExtra("index", 0);
		dayStart = Calendar.getInstance();
		// 当日0时0分起始时间
		dayStart.set(dayStart.get(Calendar.YEAR), dayStart.get(Calendar.MONTH), dayStart.get(Calendar.DAY_OF_MONTH), 0,
				0, 0);
		calendar = Calendar.getInstance();
		calendar.set(dayStart.get(Calendar.YEAR), dayStart.get(Calendar.MONTH), dayStart.get(Calendar.DAY_OF_MONTH), 0,
				0, 0); // 起始时
		radioGroup.setVisibility(View.GONE);
		tabDate.setVisibility(View.GONE);
		// INVISIBLE keeps the space of title_parent in the layout, whereas GONE would collapse it.
		title_parent.setVisibility(View.INVISIBLE);
		// Called last, once the injected ralativeLayout and the map view exist, so the overlay is
		// stacked above them.
		initPassword();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		// Latitude and Longitude are strings; a value that is not numeric makes Double.parseDouble
		// throw NumberFormatException. The zoom is level 15, reached through a 500 ms animation.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(events.get(index).Latitude), Double.parseDouble(events.get(index).Longitude)), 15);
		baiduMap.animateMapStatus(u, 500);
		showEvent();
	}

	@Override
	public void onMaxLength(String password) {
		// The input is cleared before the check, so after a wrong entry the next attempt starts
		// empty.
		linePasswordView.clearPassword();
		if (password.equals(UserSession.getTracePWD(this))) {
			// Only traceOverlay is hidden; rlPassWord sits inside it, so it disappears with it.
			traceOverlay.setVisibility(View.GONE);
		} else {
			Toast.makeText(activity, getString(R.string.error_input), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The TextureMapView has its own lifecycle, so pause, resume and destroy are passed on to
		// it.
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
