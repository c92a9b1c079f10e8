/*
 * Shows the WiFi binding help screen: a hint text and a placeholder that, when tapped, plays a
 * bundled tutorial video in place of itself. setDeviceLayout can render deviceList as tappable
 * rows colored by bind state. Each row opens a full-screen confirmation popup for that device's
 * uuid. The title bar's back button goes through onBackPressed, so it behaves like the hardware
 * back key.
 */
package com.telvivik.llc.mycar.device;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.bind.bean.BindInfo;
import com.telvivik.llc.view.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI绑定设备
 */
public class DeviceWifiBindActivity extends BaseActivity {

    @ViewInject(R.id.ll_device_list) private LinearLayout deviceListLayout;
    @ViewInject(R.id.customVideoView) private CustomVideoView videoView;
    @ViewInject(R.id.ll_video_play) private LinearLayout videoLayout;
    @ViewInject(R.id.tv_bind_type_hint) private TextView bindTypeHintText;
    @ViewInject(R.id.tv_empty) private TextView emptyText;

    private String carId;

    /**
     * Devices to list; setDeviceLayout reads it, and an empty list shows the empty text instead.
     */
    private List<BindInfo> deviceList = new ArrayList<BindInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_bind);
        // 初始化标题栏
        initTitleBar(getString(R.string.bind_wifi));
        // Routed through onBackPressed so both back paths share one exit.
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        carId = getIntent().getStringExtra("car_id");

        bindTypeHintText.setText(getString(R.string.bind_wifi_help_hint));
    }

    // 设备列表布局
    private void setDeviceLayout() {
        // Rows are appended without clearing the container, so another call adds a second copy of
        // each row.
        if (deviceList.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            LayoutInflater layoutInflater = getLayoutInflater();

            for (int i = 0; i < deviceList.size(); i++) {
                final BindInfo bindInfo = deviceList.get(i);
                // WIFI1添加布局装入layout
                // The parent is passed so the layout params apply. attachToRoot is false because
                // addView below attaches the row exactly once.
                View view = layoutInflater.inflate(R.layout.item_device_uuid, deviceListLayout, false);

                TextView textView = (TextView) view.findViewById(R.id.tv_device_uuid);
                // Type 0 shows dark text with no state label. Type 1 shows dark text with a gray
                // "unbinded" label. Type 2 shows blue text with a "binded" label. Any other value
                // is shown as bound by someone else.
                TextView stateText = (TextView) view.findViewById(R.id.tv_bind_state);

                // 未绑定
                if (bindInfo.getType() == 0) {
                    textView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                    stateText.setVisibility(View.GONE);
                    // 可绑定
                } else if (bindInfo.getType() == 1) {
                    textView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                    stateText.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.bind_unbinded));
                    // 已绑定
                } else if (bindInfo.getType() == 2) {
                    textView.setTextColor(getResources().getColor(R.color.common_primaryColor_blue));
                    stateText.setTextColor(getResources().getColor(R.color.common_primaryColor_blue));
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.bind_binded));
                    // 其他人绑定
                } else {
                    textView.setTextColor(getResources().getColor(R.color.common_primaryColor_blue));
                    stateText.setTextColor(getResources().getColor(R.color.common_primaryColor_blue));
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.bind_binded_by_others));
                }

                textView.setText(bindInfo.getUuid());
                // The final local bindInfo lets each row's listener keep its own uuid.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bindDeviceDialog(bindInfo.getUuid());
                    }
                });
                deviceListLayout.addView(view);
            }
        } else {
            deviceListLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    // 绑定设备提示
    private void bindDeviceDialog(final String uuid) {
        // Same popup pattern as in the detail screen: a full-screen focusable window, dismissed by
        // the backdrop or the negative button.
        View popView = View.inflate(activity, R.layout.dialog_bind_device, null);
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

            @Override
            public void onClick(View v) {
            }
        });
        // On older Android versions the background drawable is what lets back presses and outside
        // touches dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({ R.id.iv_play_video, R.id.btn_bind })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_play_video:
            // 播放视频
            videoLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Resolves the raw wifi_bind resource through an android.resource URI built from this
            // app's package name.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wifi_bind));
            videoView.start();
            // 回调监听
            videoView.setOnPreparedListener(new OnPreparedListener() {

                // Preparation finishes asynchronously on the main thread, so listeners set after
                // start() still get this callback.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // 播放完成回调
            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Swaps the placeholder back in, so tapping play again replays the video from
                    // the start.
                    videoView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                }
            });
            break;
        case R.id.btn_bind:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
