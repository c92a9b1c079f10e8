package com.telvivik.llc.mycar.device;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.device.bean.UpdateDevicePasswordRequest;

/**
 * Screen for changing a device's bind password or resetting it. On a successful request it returns
 * RESULT_OK and closes.
 */
public class ResetBindPwdActivity extends BaseActivity {

    @ViewInject(R.id.et_bind_pwd)
    private EditText etBindPwd;
    private String classify;
    private String password;
    private String deviceId;

    /**
     * Shows a confirmation popup for the recovery button. Confirming sends type 2, so the request
     * goes out with no NewPassword.
     */
    private void sureToChange() {
        final View view = View.inflate(this, R.layout.dialog_change_car, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.deviceinfo_pwd_reset));
        // The popup's view covers the whole window. The last argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The view fills the window, so a tap anywhere on it, including outside the dialog box,
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                updatePassword(2);
            }
        });
        // Older PopupWindow versions only dismiss on the back key or an outside touch when a
        // background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Type 1 sends the text field as NewPassword. Any other type leaves NewPassword null.
     * OldPassword is always the password from the intent.
     */
    private void updatePassword(int type) {
        UpdateDevicePasswordRequest request = new UpdateDevicePasswordRequest();
        request.Classify = classify;
        request.DeviceId = deviceId;
        request.OldPassword = password;
        if (type == 1) {
            request.NewPassword = etBindPwd.getText().toString();
        }
        HttpApi.updateDevicePassword(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
            @Override
            public void onFailure(HttpException error, String message) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(error, message);
            }

            @Override
            public void onSuccess(BaseResponseBean bean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // The screen only closes on success. After a failure it stays open so the user can
                // retry.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @OnClick({R.id.btn_recovery, R.id.btn_confirm_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recovery:
                sureToChange();
                break;
            case R.id.btn_confirm_change:
                String newPwd = etBindPwd.getText().toString();
                // The new password must be exactly 6 characters, so "12345" is rejected. It must
                // also differ from the current password.
                if (newPwd.length() != 6) {
                    Toast.makeText(this, getString(R.string.error_input_length), Toast.LENGTH_SHORT).show();
                } else if (newPwd.equals(password)) {
                    Toast.makeText(this, getString(R.string.deviceinfo_same_pwd_tips), Toast.LENGTH_SHORT).show();
                } else {
                    updatePassword(1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_bind_pwd);
        initTitleBar(getString(R.string.deviceinfo_pwd));

        // These extra keys must match the ones the launching screen puts into the intent.
        classify = getIntent().getStringExtra("classify");
        password = getIntent().getStringExtra("password");
        deviceId = getIntent().getStringExtra("deviceid");

        // The field starts out holding the current password, with the cursor placed after its last
        // character.
        etBindPwd.setText(password);
        etBindPwd.setSelection(etBindPwd.length());
    }
}
