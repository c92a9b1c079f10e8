/*
 * Screen where the user types a coupon code; a tap on the button checks the text locally, then
 * asks the server through HttpApi.checkCoupons. When the reply's isUseful() is true, the coupon's
 * Price and the typed code go into the result Intent under "money" and "code" with RESULT_OK, the
 * keys RechargeActivity reads. The activity does not call finish here, so the result reaches the
 * caller once the user leaves the screen.
 */
package com.telvivik.llc.mycar.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.user.bean.CheckCouponsBean;
import com.telvivik.llc.mycar.user.bean.CheckCouponsRsp;
import com.telvivik.llc.utils.validate.StringValidate;

public class CouponActivity extends BaseActivity {
    @ViewInject(R.id.et_coupon)
    public EditText couponCodeInput;
    
    @OnClick(R.id.btn_activity_coupon)
    public void onCouponClick(View v) {
        // An empty field stops here with a toast; whitespace-only text passes this check and goes
        // on to StringValidate.
        if("".equals(couponCodeInput.getText().toString())) {
            Toast.makeText(activity, getString(R.string.common_mustNotNull), Toast.LENGTH_SHORT).show();
            return;
        }

        // Text that StringValidate rejects stops here with a toast, before any network call is
        // made.
        if(!new StringValidate().checkValidate(couponCodeInput.getText().toString())) {
        	Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
        	return;
        }
        
        CheckCouponsBean bean = new CheckCouponsBean();
        bean.DiscountCode = couponCodeInput.getText().toString();
        
        // Both overrides below dismiss progressDialog themselves before doing their own work, so
        // the dialog is closed on success and on failure alike.
        HttpApi.checkCoupons(activity, bean, new BaseRequestCallback<CheckCouponsRsp>(activity, true, true) {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The null and isShowing checks let this run whether or not the dialog was shown;
                // the base onFailure then handles the error and message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(CheckCouponsRsp t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // When isUseful() is false no result is set here, so any result from an earlier
                // successful check stays in place.
                if(t.isUseful()) {
                    Intent data = new Intent();
                    data.putExtra("money", t.Price);
                    // The code is read from the field again when the reply arrives, so edits made
                    // while the request was running end up in the result.
                    data.putExtra("code", couponCodeInput.getText().toString());
                    setResult(RESULT_OK, data);
                }
            }
        });
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initTitleBar(getString(R.string.activity_recharge_coupon));
    }
}
