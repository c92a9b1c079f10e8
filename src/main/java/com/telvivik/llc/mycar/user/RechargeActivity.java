/*
 * Membership recharge screen: the user picks a plan of 1, 3 or 12 months, may pick a coupon
 * through CouponActivity, chooses Alipay or WeChat, then submits. Submit sends a
 * MemberPaymentRequest through HttpApi.memberPayment and, on success, passes the returned order
 * number and total to the matching payment activity. The screen registers with EventBus in
 * onCreate and unregisters in onDestroy. A "pay_success" string event then marks the user VIP,
 * posts "VIP" and closes the screen.
 */
package com.telvivik.llc.mycar.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.WXPayActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.user.bean.MemberPaymentRequest;
import com.telvivik.llc.mycar.user.bean.MemberPaymentRsp;
import com.telvivik.llc.mycar.user.bean.UserInfoRsp;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class RechargeActivity extends BaseActivity {
    
    @ViewInject(R.id.iv_ont_month_select)
    private ImageView oneMonthSelect;
    
    @ViewInject(R.id.iv_three_month_select)
    private ImageView threeMonthSelect;
    
    @ViewInject(R.id.iv_year_select)
    private ImageView yearSelect;
    
    /**
     * Plan code 1, 2 or 3, set by the three plan rows and turned into 1, 3 or 12 months on submit;
     * it starts at 1, so one month is used if no plan row is tapped.
     */
    private int selectedPlan = 1;
    
    @ViewInject(R.id.tv_total)
    private TextView totalText;
    
    /**
     * One handler serves all seven rows and buttons; plan and channel taps only update state and
     * selection icons, and nothing is sent until the submit button is tapped.
     */
    @OnClick({ R.id.ll_one_month, R.id.ll_three_month, R.id.ll_year, R.id.ll_coupon, 
                R.id.ll_pay_zfb, R.id.ll_pay_wc, R.id.btn_rechargeActivity_rechargeNow })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_one_month:
                selectedPlan = 1;
                oneMonthSelect.setImageResource(R.drawable.ic_circle_select);
                threeMonthSelect.setImageResource(R.drawable.ic_circle);
                yearSelect.setImageResource(R.drawable.ic_circle);
                totalText.setText(getString(R.string.mycar_recharge_one_month_pay));
                break;
            case R.id.ll_three_month:
                selectedPlan = 2;
                oneMonthSelect.setImageResource(R.drawable.ic_circle);
                threeMonthSelect.setImageResource(R.drawable.ic_circle_select);
                yearSelect.setImageResource(R.drawable.ic_circle);
                totalText.setText(getString(R.string.mycar_recharge_three_month_pay));
                break;
            case R.id.ll_year:
                selectedPlan = 3;
                oneMonthSelect.setImageResource(R.drawable.ic_circle);
                threeMonthSelect.setImageResource(R.drawable.ic_circle);
                yearSelect.setImageResource(R.drawable.ic_circle_select);
                totalText.setText(getString(R.string.mycar_recharge_year_month_pay));
                break;
            case R.id.ll_coupon:
                // onActivityResult does not compare the request code 2004, so any RESULT_OK result
                // that comes back is read as a coupon.
                startActivityForResult(new Intent(activity, CouponActivity.class), 2004);
                break;
            // Channel 1 is Alipay and 2 is WeChat; the two icons are swapped so that only the
            // chosen one shows as selected.
            case R.id.ll_pay_zfb:
                payType = 1;
                alipaySelect.setImageResource(R.drawable.ic_square_select);
                wechatSelect.setImageResource(R.drawable.ic_square);
                break;
            case R.id.ll_pay_wc:
                payType = 2;
                alipaySelect.setImageResource(R.drawable.ic_square);
                wechatSelect.setImageResource(R.drawable.ic_square_select);
                break;
            case R.id.btn_rechargeActivity_rechargeNow:
                
                Date d = new Date(userInfo.AccountTime * 1000L);
                Calendar now = Calendar.getInstance(); 
                now.setTime(d);
                
                final MemberPaymentRequest request = new MemberPaymentRequest();
                // couponCode stays null until CouponActivity returns RESULT_OK, so without a
                // coupon the request is sent with a null DiscountCode.
                request.DiscountCode = couponCode;
                // Maps plan code to months: 1 gives 1, 2 gives 3 and 3 gives 12.
                if (selectedPlan == 1) {
                    request.MonthNum = 1;
                } else if (selectedPlan == 2) {
                    request.MonthNum = 3;
                } else if (selectedPlan == 3) {
                    request.MonthNum = 12;
                }
                // payType is only ever set to 1 or 2 in this class, so PayType always ends up
                // equal to it.
                if (payType == 1) {
                    request.PayType = 1;
                } else if (payType == 2) {
                    request.PayType = 2;
                }
                // The callback reads the payType field when the reply arrives, not when the
                // request was sent, so switching channel while waiting changes which payment
                // screen opens.
                HttpApi.memberPayment(activity, request,
                        new BaseRequestCallback<MemberPaymentRsp>(activity, true, true) {
                            @Override
                            public void onSuccess(MemberPaymentRsp t) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The payment screen is chosen by channel only; the returned
                                // OrderNum and TotalPrice are passed on without further checks.
                                if (payType == 2) {
                                    // WeChat gets the amount in hundredths as a string: TotalPrice
                                    // times 100 with the fraction dropped by the int cast, e.g.
                                    // 30.5 becomes "3050"; 101 is passed as the last argument.
                                    WXPayActivity
                                            .startPay(RechargeActivity.this.activity, getString(R.string.pay_body, request.MonthNum),
                                                    t.OrderNum, (int) (t.TotalPrice.doubleValue() * 100) + "",
                                                    101);
                                } else if (payType == 1) {
                                    // Alipay gets TotalPrice's own string form unscaled, and the
                                    // same pay_body text, built from the month count, is passed
                                    // twice.
                                    AliPayActivity.startPay(RechargeActivity.this.activity, t.OrderNum, t.TotalPrice + "", getString(
                                            R.string.pay_body, request.MonthNum), getString(R.string.pay_body,
                                            request.MonthNum));
                                }
                                // Posted right after the payment screen is launched, before any
                                // payment result is known; this activity also receives it and
                                // ignores it.
                                EventBus.getDefault().post("default_car_change");
                               
                            }
                        });
                break;
            default:
                break;
        }
    }
    
    @ViewInject(R.id.tv_couponNumber)
    private TextView couponNumberText;
    
    /**
     * Filled only from CouponActivity's result; couponCode is sent with the payment, while
     * couponAmount is used only for the text in couponNumberText.
     */
    private String couponCode;
    private double couponAmount;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK is handled, and data is then read without a null check; CouponActivity
        // always attaches an Intent when it sets RESULT_OK.
        if(RESULT_OK == resultCode) {
            // A missing "money" extra reads as 0.0.
            couponAmount = data.getDoubleExtra("money", 0.0);
            couponCode = data.getStringExtra("code");
            couponNumberText.setText(getString(R.string.activity_recharge_couponNumber, couponAmount));
        }
    }
    
    @ViewInject(R.id.iv_zfb_select)
    private ImageView alipaySelect;  
    @ViewInject(R.id.iv_wc_select)
    private ImageView wechatSelect;
    
    /**
     * Starts at 1, so Alipay is the channel used if no channel row is tapped.
     */
    private int payType = 1;
    private UserInfoRsp userInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initTitleBar(getString(R.string.activity_recharge_title));
        // A missing "userinfo" extra leaves userInfo null.
        userInfo = (UserInfoRsp) getIntent().getSerializableExtra("userinfo");
        
        // Registration is what lets EventBus call onEventMainThread; onDestroy undoes it so the
        // finished screen stops receiving events.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * EventBus calls this on the main thread for every String event posted; only "pay_success" is
     * acted on. setVIP runs only if the user is not already VIP, but "VIP" is posted and the
     * screen finishes in either case.
     */
    public void onEventMainThread(String event) {
        if ("pay_success".equals(event)) {
            if (!UserSession.isVIP(this)) {
                UserSession.setVIP(this, true);
            }
            EventBus.getDefault().post("VIP");
            this.finish();
        }
    }
}
