/*
 * Anti-theft screen for one car, identified by the "classify" intent extra. On creation it sets up
 * the map and the alarm switch, then requests the alarm status and the car's current location. The
 * status reply sets the switch image and the alarmOn flag. Each tap sends the opposite status, and
 * alarmOn flips only when the server replies OK. A valid location is drawn as a marker and turned
 * into an address by reverse geocoding. A missing or invalid location moves the map to stored or
 * built-in coordinates instead. The map view's lifecycle is passed on in onResume, onPause and
 * onDestroy.
 */
package com.telvivik.llc.tools.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.tools.bean.CarCurrentLocation;
import com.telvivik.llc.tools.bean.CurrentLocationRequest;
import com.telvivik.llc.tools.bean.GetAlarmSettingRsp;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationRsp;
import com.telvivik.llc.tools.bean.SetAlarmStatusRequestBean;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.DoubleValidate;

/**
 * 描述:智能防盗页面
 */
public class IntelligentAlarmActivity extends BaseActivity {

    /**
     * These views are filled in by ViewUtils.inject in onCreate and are null before it.
     */
    @ViewInject(R.id.mapView)
    private TextureMapView mapView;
    @ViewInject(R.id.tv_car_location_address)
    private TextView addressView;
    @ViewInject(R.id.tv_phone_number)
    private TextView phoneView;
    @ViewInject(R.id.iv_alarmSetting)
    private ImageView alarmSwitch;

    /**
     * Identifies the car in every request built here. It is read from the intent in onCreate
     * before either request is sent.
     */
    private String classify;

    /**
     * Matches the switch image. It becomes true after a status reply of 1, or after a successful
     * toggle from off.
     */
    private boolean alarmOn = false;

    /**
     * The status value follows initView's mapping: 1 is sent to turn the alarm on and 2 to turn it
     * off. getAlarmSetting also reads 1 as on.
     */
    private void SetAntiTheft(int status) {
        SetAlarmStatusRequestBean bean = new SetAlarmStatusRequestBean();
        bean.Status = status;
        bean.Classify = classify;
        HttpApi.setAntiTheft(activity, bean, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
            @Override
            public void onFailure(HttpException e, String s) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // The raw reply is parsed here. alarmOn is flipped rather than read from the
                // reply, and only when isOK() is true, so a rejected request leaves both the flag
                // and the image as they were. Example: alarmOn is false, so a tap sends 1; the
                // reply is OK, alarmOn becomes true, and the open image is shown.
                BaseResponseBean baseResponseBean = GsonUtil.getGson().fromJson(responseInfo.result, BaseResponseBean.class);
                if (baseResponseBean != null && baseResponseBean.isOK()) {
                    alarmOn = !alarmOn;
                    alarmSwitch.setBackgroundResource(alarmOn ? R.drawable.open : R.drawable.close);
                }
                super.onSuccess(responseInfo);
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7 on. For example, 12345678901
     * becomes 123****8901. A phone shorter than 7 characters makes substring throw.
     */
    private String maskPhone(String phone) {
        String mask = "****";
        return phone.substring(0, 3) + mask + phone.substring(7);
    }

    private void getAlarmSetting() {
        CurrentLocationRequest request = new CurrentLocationRequest();
        request.Classify = classify;
        HttpApi.getAntiStatus(activity, request, new BaseRequestCallback<GetAlarmSettingRsp>(activity, false, true) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
            }

            // Left empty because the status is handled in the raw-string overload below.
            @Override
            public void onSuccess(GetAlarmSettingRsp getAlarmSettingRsp) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetAlarmSettingRsp alarmSettingRsp = GsonUtil.getGson().fromJson(responseInfo.result, GetAlarmSettingRsp.class);
                // An error reply carries no Data: shown as off, and the base class reports the error.
                int status = (alarmSettingRsp == null || alarmSettingRsp.Code != 1 || alarmSettingRsp.getData() == null) ? 0 : alarmSettingRsp.getData().getStatus();
                // Only status 1 counts as on. Any other value, including the 0 used when the reply
                // is missing, shows the switch as off.
                if (status == 1) {
                    alarmSwitch.setBackgroundResource(R.drawable.open);
                    alarmOn = true;
                } else {
                    alarmSwitch.setBackgroundResource(R.drawable.close);
                    alarmOn = false;
                }
                super.onSuccess(responseInfo);
            }

        });
    }

    private void getCurrentLocation() {
        CurrentLocationRequest request = new CurrentLocationRequest();
        request.Classify = classify;
        HttpApi.getCurrentLocation(activity, request, new BaseRequestCallback<GetCarCurrentLocationRsp>(activity, true, true) {
            @Override
            public void onFailure(HttpException e, String s) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                GetCarCurrentLocationRsp rsp = GsonUtil.getGson().fromJson(responseInfo.result, GetCarCurrentLocationRsp.class);
                // There are three fallbacks, and each ends in setDefaultLocation. An unparseable
                // reply shows the network error toast. A Code other than 1 shows the server's Msg.
                // Invalid coordinates show no toast.
                if (rsp == null) {
                    setDefaultLocation();
                    Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                } else if (rsp.Code != 1) {
                    Toast.makeText(activity, rsp.Msg, Toast.LENGTH_SHORT).show();
                    setDefaultLocation();
                } else {
                    CarCurrentLocation data = rsp.getData();
                    // Latitude and longitude arrive as strings. They are checked with
                    // DoubleValidate before parseDouble is called on them.
                    if (!new DoubleValidate().checkValidate(data.getLatitude()) ||
                            !new DoubleValidate().checkValidate(data.getLongitude())) {
                        setDefaultLocation();
                    } else {
                        LatLng carLatLng = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location);
                        OverlayOptions option = new MarkerOptions().position(carLatLng).icon(icon);
                        mapView.getMap().addOverlay(option);
                        // newLatLng moves the map centre to the marker and keeps the zoom of 15
                        // set in initView.
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(carLatLng);
                        mapView.getMap().animateMapStatus(update);
                        showCurrentLocationAddress(carLatLng.latitude, carLatLng.longitude);
                        // super.onSuccess is reached only on this valid-location path; the
                        // fallback paths skip it.
                        super.onSuccess(responseInfo);
                    }
                }
            }

            @Override
            public void onSuccess(GetCarCurrentLocationRsp getCarCurrentLocationRsp) {
                // This overload only closes the dialog. The location handling is done in the
                // raw-string overload above.
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initView() {
        mapView.showZoomControls(false);
        // Sets the starting zoom level of 15, which later moves without a zoom argument keep.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
        alarmSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 2 when the alarm is on and 1 when it is off. alarmOn itself changes only
                // in the reply handler of SetAntiTheft.
                SetAntiTheft(alarmOn ? 2 : 1);
            }
        });
        // Shows the session's phone number in masked form.
        phoneView.setText(maskPhone(UserSession.getUserPhone(activity)));
    }

    private void setDefaultLocation() {
        addressView.setText(getString(R.string.tools_alarm_no_address));
        // Uses the "Latitude" and "Longitude" preferences, falling back to the literal coordinates
        // when they are unset. Unlike the marker path, this sets the my-location data and animates
        // to it at zoom 15 over 500 ms.
        float defaultLat = PrefCache.getInstance(this).getFloat("Latitude", (float) 39.932907);
        float defaultLon = PrefCache.getInstance(this).getFloat("Longitude", (float) 116.469734);
        MyLocationData locationData = new MyLocationData.Builder().latitude(defaultLat)
                .longitude(defaultLon).build();
        mapView.getMap().setMyLocationData(locationData);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(locationData.latitude, locationData.longitude), 15);
        mapView.getMap().animateMapStatus(update, 500);
    }

    private void showCurrentLocationAddress(double lat, double lon) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        LatLng latLng = new LatLng(lat, lon);
        option.location(latLng);
        GeoCoder geoCoder = GeoCoder.newInstance();
        // The reverse-geocode result comes back later through the listener below, not as a return
        // value.
        geoCoder.reverseGeoCode(option);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // For an empty address only a toast is shown, and addressView keeps whatever text
                // it had before.
                if (TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    Toast.makeText(activity, getString(R.string.tools_alarm_no_address), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    addressView.setText(reverseGeoCodeResult.getAddress());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_alarm);
        ViewUtils.inject(this);
        initTitleBar(this.getString(R.string.tools_title_intelligent_alarm));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
        // classify must be read before the two requests below, because each one copies it into its
        // request.
        classify = getIntent().getStringExtra("classify");
        getAlarmSetting();
        getCurrentLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // TextureMapView needs the activity's resume, pause and destroy calls passed to it, as
        // done here and in the two methods below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
