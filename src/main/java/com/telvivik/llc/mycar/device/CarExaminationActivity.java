/*
 * Runs a simulated car examination from the CheckCarInfo passed in the Intent, then lets the user
 * open the result screen. The first tap on the start layout measures the views, starts a looping
 * scan animation and a CountDownTimer. Each timer tick reveals one check (coolant, battery,
 * throttle, engine) as a pass or fail icon. The fourth check stops the animation and shows the
 * overall result. After that, the examFinished flag turns the same tap into navigation to
 * CarExamResultActivity.
 */
package com.telvivik.llc.mycar.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.bean.CheckCarInfo;

public class CarExaminationActivity extends BaseActivity {

    @ViewInject(R.id.iv_scaning1) private ImageView scanImage1;
    @ViewInject(R.id.iv_scaning2) private ImageView scanImage2;
    @ViewInject(R.id.iv_scaning3) private ImageView scanImage3;
    @ViewInject(R.id.iv_scaning4) private ImageView scanImage4;
    @ViewInject(R.id.iv_scaning) private ImageView scanImage;
    @ViewInject(R.id.pb) private ProgressBar progressBar;
    @ViewInject(R.id.tv_startScanning) private TextView startScanningText;
    @ViewInject(R.id.tv_scanningResult) private TextView scanningResultText;
    @ViewInject(R.id.rl_startScaning) private RelativeLayout startScanningLayout;
    @ViewInject(R.id.fl_bg) private FrameLayout backgroundLayout;

    /**
     * Built on the first scan tap and reused for any later scan; null until then.
     */
    private TranslateAnimation scanAnimation;
    private CheckCarInfo carInfo;
    /**
     * Set when the engine result is shown and never cleared, so every later tap on the start
     * layout opens the result screen instead of scanning.
     */
    private boolean examFinished = false;

    /**
     * Slides the scan image down by the frame height minus its own height, so it stops flush with
     * the bottom edge. For example, a 600 px frame and a 40 px image give 560 px. Heights are read
     * here, at tap time, because views have no size before layout has run. RESTART with INFINITE
     * snaps the image back to the top every 2000 ms until cancel() is called.
     */
    private void initTranslateAnim() {
        int distance = backgroundLayout.getHeight() - scanImage.getHeight();
        scanAnimation = new TranslateAnimation(0, 0, 0, distance);
        scanAnimation.setDuration(2000);
        scanAnimation.setRepeatMode(Animation.RESTART);
        scanAnimation.setRepeatCount(Animation.INFINITE);
    }

    @OnClick({ R.id.rl_startScaning })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_startScaning:
            if (examFinished) {
                startActivity(new Intent(CarExaminationActivity.this, CarExamResultActivity.class));
            } else {
                if (scanAnimation == null)
                    initTranslateAnim();
                scanImage.startAnimation(scanAnimation);
                // Ticks every 2000 ms for up to 12000 ms. The first tick comes right after start()
                // with i at 0 and does nothing, so the four checks appear one per tick after that.
                // The start layout is disabled right after start() so a second tap cannot launch
                // another timer; the engine case enables it again.
                new CountDownTimer(12000, 2000) {

                    // Counts ticks, not seconds: case n runs on the (n+1)th tick.
                    int i = 0;

                    @Override
                    public void onTick(long millisUntilFinished) {

                        switch (i) {
                        case 1:
                            // Only the string "1" counts as a pass; any other value, including
                            // null, shows the fail icon.
                            if ("1".equals(carInfo.getCoolantStatus())) {
                                scanImage1.setBackgroundResource(R.drawable.scaning_ok1);
                            } else {
                                scanImage1.setBackgroundResource(R.drawable.scaning_bad1);
                            }
                            break;
                        case 2:
                            if ("1".equals(carInfo.getBatteryStatus())) {
                                scanImage2.setBackgroundResource(R.drawable.scaning_ok2);
                            } else {
                                scanImage2.setBackgroundResource(R.drawable.scaning_bad2);
                            }
                            break;
                        case 3:
                            if ("1".equals(carInfo.getThrottleStatus())) {
                                scanImage3.setBackgroundResource(R.drawable.scaning_ok3);
                            } else {
                                scanImage3.setBackgroundResource(R.drawable.scaning_bad3);
                            }
                            break;
                        case 4:
                            if ("1".equals(carInfo.getEngineStatus())) {
                                scanImage4.setBackgroundResource(R.drawable.scaning_ok4);
                            } else {
                                scanImage4.setBackgroundResource(R.drawable.scaning_bad4);
                            }
                            // The engine check ends the scan. It stops the animation and cancels
                            // the timer, so onFinish is never reached. It then shows the result
                            // text, relabels the start text, and flips examFinished so the next
                            // tap navigates.
                            scanAnimation.cancel();
                            startScanningLayout.setEnabled(true);
                            i = 0;
                            cancel();
                            progressBar.setVisibility(View.GONE);
                            scanningResultText.setText(carInfo.getResult());
                            scanningResultText.setVisibility(View.VISIBLE);
                            startScanningText.setText(R.string.lookCheckInfoDetail);
                            examFinished = true;
                            break;

                        default:
                            break;
                        }
                        i++;

                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                // 模拟查勘状态
                startScanningLayout.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            }
            break;

        default:
            break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every icon and the result text are read from this extra. Without it the activity
        // finishes.
        carInfo = (CheckCarInfo) getIntent().getSerializableExtra("checkCarInfo");
        if (carInfo == null) {
            finish();
        }
        setContentView(R.layout.activity_car_examination);
        // The click handler and the annotated views are bound here, so this call must follow
        // setContentView for the ids to resolve in the inflated layout.
        ViewUtils.inject(this);

        initTitleBar(getString(R.string.carExam));
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
