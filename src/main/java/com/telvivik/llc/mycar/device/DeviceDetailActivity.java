/*
 * Shows one bound device and lets the user reset its bind password or unbind it. Ids come from the
 * launching Intent, and refreshDate asks the server for device details and fills the views. The
 * returned id and password are kept for the reset-password screen. Returning from any started
 * activity triggers another refresh. Unbinding goes through a full-screen popup that requires
 * typing "delete". On success it broadcasts change events, clears cached pages, reloads the device
 * list and closes the screen.
 */
package com.telvivik.llc.mycar.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.EquipmentInfoRequest;
import com.telvivik.llc.mycar.bean.EquipmentInfoRsp;
import com.telvivik.llc.mycar.bean.ReleaseBoundRequest;
import com.telvivik.llc.utils.CarInfoHelper;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.CommonDialog;

import de.greenrobot.event.EventBus;

public class DeviceDetailActivity extends BaseActivity {

    @ViewInject(R.id.devicedetail_deviceType) private TextView deviceTypeText;
    @ViewInject(R.id.devicedetail_bindNumber) private TextView bindNumberText;
    @ViewInject(R.id.devicedetail_bindTime) private TextView bindTimeText;
    @ViewInject(R.id.devicedetail_online_state) private TextView onlineStateText;
    @ViewInject(R.id.devicedetail_bindPwd) private TextView bindPwdText;
    @ViewInject(R.id.iv_bindpwd) private ImageView bindPwdIcon;
    @ViewInject(R.id.ll_pwd) private LinearLayout pwdLayout;

    /**
     * Id from the "id" extra. It is sent both in the info request and in the unbind request.
     */
    private String deviceId;
    private String carId;
    private int carType;
    private String classify;
    private CommonDialog dialog;
    private String devicePassword;
    /**
     * Server copies of the password and device id, passed to ResetBindPwdActivity. Both stay null
     * until the first info response arrives.
     */
    private String resolvedDeviceId;

    /**
     * Keeps the first three characters and replaces the middle with six asterisks. The condition
     * is true only for lengths above 8, which keep the last four characters; shorter ids keep the
     * last three. For example, "ABCDEFGHIJ" becomes "ABC******GHIJ" and "ABCDEFG" becomes
     * "ABC******EFG". Ids shorter than three characters make substring throw.
     */
    private String maskId(String id) {

        String maskedId;

        if (id.length() > 6 && (id.length() <= 6 || id.length() > 8)) {
            maskedId = id.substring(0, 3) + "******" + id.substring(id.length() - 4);
        } else {
            maskedId = id.substring(0, 3) + "******" + id.substring(id.length() - 3);
        }

        return maskedId;
    }

    /**
     * Fetches device details for deviceId and classify. The callback fills the labels and stores
     * the password and id used by the reset screen.
     */
    private void refreshDate() {
        EquipmentInfoRequest request = new EquipmentInfoRequest();
        request.EquipmentId = deviceId;
        request.Classify = classify;

        HttpApi.getEquipmentInfo(activity, request, new BaseRequestCallback<EquipmentInfoRsp>(activity, false, true) {

            @SuppressWarnings("deprecation")
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The progress dialog is closed here, in both outcomes, before the base callback
                // handles the rest.
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onSuccess(EquipmentInfoRsp t) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                deviceTypeText.setText(t.EquipmentType);
                bindNumberText.setText(maskId(t.EquipmentId));
                bindTimeText.setText(t.BandingTime);
                // An OnlineStat of 0 means offline; any other value shows online.
                onlineStateText.setText(t.OnlineStat == 0 ? getString(R.string.deviceinfo_offline) : getString(R.string.deviceinfo_online));
                // A PassType of 0 labels the password as the default one; any other value labels
                // it as user-defined.
                if (t.PassType == 0) {
                    bindPwdText.setText(getString(R.string.deviceinfo_default_pwd));
                } else {
                    bindPwdText.setText(getString(R.string.deviceinfo_define_pwd));
                }
                devicePassword = t.Password;
                resolvedDeviceId = t.EquipmentId;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request and result code, so the password label reflects a reset made
        // in ResetBindPwdActivity (request 1).
        refreshDate();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // 初始化标题栏
        initTitleBar(getString(R.string.activity_deviceDetail_title));
        deviceId = getIntent().getStringExtra("id");
        carId = getIntent().getStringExtra("car_id");
        carType = getIntent().getIntExtra("car_type", 0);
        classify = getIntent().getStringExtra("classify");

        // The password row is hidden when car_type is 0 or the extra is absent.
        pwdLayout.setVisibility(carType == 0 ? View.GONE : View.VISIBLE);

        refreshDate();

        // The icon and the text open the same reset screen with the latest fetched values. Tapped
        // before the first response, both extras are null.
        bindPwdIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, ResetBindPwdActivity.class);
                intent.putExtra("classify", classify);
                intent.putExtra("password", devicePassword);
                intent.putExtra("deviceid", resolvedDeviceId);
                startActivityForResult(intent, 1);
            }
        });

        bindPwdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, ResetBindPwdActivity.class);
                intent.putExtra("classify", classify);
                intent.putExtra("password", devicePassword);
                intent.putExtra("deviceid", resolvedDeviceId);
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is showing, any key only dismisses it and the event is consumed.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a full-screen popup that asks the user to type a confirmation before unbinding.
     * Tapping the backdrop or the negative button dismisses it.
     */
    @OnClick({ R.id.devicedetail_btn_unbind })
    public void unBind(View view) {
        View popView = View.inflate(activity, R.layout.dialog_unbind_device, null);
        final EditText hintText = (EditText) popView.findViewById(R.id.hint);
        // The last argument makes the popup focusable, so the EditText can receive typed input.
        final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popView.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popView.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                // Input is trimmed, stripped of spaces and lowercased, then searched for "delete"
                // anywhere. For example, "De Lete" becomes "delete" and "Please DELETE" becomes
                // "pleasedelete", and both proceed. Any other text does nothing and leaves the
                // popup open.
                if (hintText.getText().toString().trim().replace(" ", "").toLowerCase().indexOf("delete") != -1) {
                    ReleaseBoundRequest request = new ReleaseBoundRequest();
                    // The unbind uses the Intent's id rather than the server-returned one.
                    request.EquipmentId = deviceId;
                    request.CarId = carId;
                    request.Classify = classify;
                    HttpApi.releaseBound(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
                        @SuppressWarnings("deprecation")
                        public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                            if (progressDialog != null && progressDialog.isDialogShowing()) {
                                progressDialog.dismiss();
                            }
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onSuccess(BaseResponseBean t) {
                            if (progressDialog != null && progressDialog.isDialogShowing()) {
                                progressDialog.dismiss();
                            }
                            // Other subscribers hear these two string events. The cached home page
                            // and tool settings are cleared, and the device list is requested
                            // again before this screen closes.
                            EventBus.getDefault().post("default_car_change");
                            EventBus.getDefault().post("unbind_device");
                            PrefCache.getInstance(getActivity()).clearHomePage();
                            PrefCache.getInstance(getActivity()).clearToolsSet();
                            CarInfoHelper.getUserDeviceList(getActivity());
                            popupWindow.dismiss();
                            DeviceDetailActivity.this.finish();
                        };
                    });
                }
            }
        });
        // On older Android versions a PopupWindow without a background ignores back presses and
        // outside touches, so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
