/*
 * Lets the user choose how a remote video shot is taken (clip duration, camera, definition and
 * whether the settings last for one shot only) and sends that choice to the server. onCreate reads
 * a classify code from the launching intent and per-device camera counts from PrefCache. initSet
 * then fills one shared ShotRequest and the screen, either from the cached settings or from
 * defaults. Taps on the setting buttons open popup layouts whose rows write a code into that
 * request and show the matching text. Save writes the request into PrefCache; Save-and-shoot also
 * posts it through HttpApi.addLongRange, which on success broadcasts "update_shot" on EventBus and
 * closes the screen.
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

/**
 * Duration, camera and definition are each held twice: as a string code in request, which is what
 * gets cached and sent, and as text from a string array. Code "n" maps to array index n-1; for
 * example, duration code "2" shows R.array.Duration[1]. Once-set is held as a code plus which of
 * two icons is visible.
 */
public class VideoSettingActivity extends BaseActivity {
    /**
     * Label on the button that opens the duration popup. Every code path that sets it also sets
     * durationDefault to the same array entry.
     */
    @ViewInject(R.id.tv_btn_shot_duration)
    private TextView durationText;
    @ViewInject(R.id.tv_btn_shot_camera)
    private TextView cameraText;
    @ViewInject(R.id.tv_btn_shot_rate)
    private TextView rateText;
    @ViewInject(R.id.iv_onetime_close)
    private ImageView onetimeCloseView;
    @ViewInject(R.id.iv_onetime_open)
    private ImageView onetimeOpenView;
    @ViewInject(R.id.ll_shot_duration)
    private LinearLayout durationLayout;
    /**
     * Row inside the duration popup that shows the current choice; tapping it only closes the
     * popup. The delay, camera and rate default rows below follow the same pattern.
     */
    @ViewInject(R.id.tv_shot_defalut)
    private TextView durationDefault;
    @ViewInject(R.id.ll_shot_delay)
    private LinearLayout delayLayout;
    @ViewInject(R.id.tv_delay_defalut)
    private TextView delayDefault;
    @ViewInject(R.id.ll_shot_camera)
    private LinearLayout cameraLayout;
    @ViewInject(R.id.tv_camera_defalut)
    private TextView cameraDefault;
    @ViewInject(R.id.ll_shot_rate)
    private LinearLayout rateLayout;
    @ViewInject(R.id.tv_rate_defalut)
    private TextView rateDefault;

    /**
     * Shared settings object read and written by every handler. initSet may replace it with the
     * cached instance, so handlers must not keep an older reference to it.
     */
    private ShotRequest request = new ShotRequest();
    /**
     * Classify code from the launching intent. "1001", "3001" and "4001" select the hsj, center
     * and dvr camera counts in cameraInfo; any other value leaves the camera texts and code
     * untouched. The code is also sent as the request's classify.
     */
    private String classify;
    /**
     * Camera counts read from PrefCache in onCreate. A count above zero is treated as that camera
     * being present.
     */
    private DeviceListBean cameraInfo;

    /**
     * 远程摄像
     */
    private void addLongRange() {
        // Session, language and device fields are set only here, right before the send. The save
        // buttons store the request before this method runs.
        request.UserId = UserSession.getUserID(activity);
        request.Language = HttpApi.getLanguageCode(activity);
        request.SessionId = UserSession.getSessionID(activity);
        // The request type is always "2" on this screen, and classify passes on the code the
        // screen was opened with.
        request.setType("2");
        request.setClassify(classify);
        // Sends the Settings.Secure ANDROID_ID value as the app device id.
        request.setAppDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Both callbacks close the callback's progress dialog only if it exists and is still
        // showing, so a dialog that is already gone is left alone.
        HttpApi.addLongRange(activity, request, new BaseRequestCallback<AddLongRangeRsp>(activity, true, true) {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog is closed first, and the remaining failure handling is left to
                // BaseRequestCallback.
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(AddLongRangeRsp response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Onceset "2" is the one-shot mode. Once the send succeeds, the settings that
                // Save-and-shoot cached just before are cleared again.
                if (VideoSettingActivity.this.request.Onceset.equals("2")) {
                    // 清除缓存
                    PrefCache.getInstance(VideoSettingActivity.this.activity).clearVideoSetting();
                }
                Toast.makeText(VideoSettingActivity.this.activity,
                        VideoSettingActivity.this.getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
                // Posts the plain string "update_shot" on the default EventBus. Because this runs
                // only in onSuccess, subscribers hear of the request only when the send worked,
                // and the screen closes only then.
                EventBus.getDefault().post("update_shot");
                VideoSettingActivity.this.finish();
            }
        });
    }

    /**
     * 根据缓存初始化视频设置的显示
     */
    private void initSet() {
        // 有缓存数据的部分
        if (PrefCache.getInstance(activity).getVideoSetting() != null) {
            // The cached object becomes request itself, so every later setter call in this branch
            // changes both request and setRequest. The camera checks below read
            // setRequest.CameraType before any such change.
            ShotRequest setRequest = PrefCache.getInstance(activity).getVideoSetting();
            request = setRequest;
            // Codes "1" to "3" map to Duration[0] to Duration[2], and any other code leaves both
            // texts as laid out. A null code becomes "1" in request without touching the texts.
            if (setRequest.Duration != null) {
                switch (setRequest.Duration) {
                    case "1":
                        durationText.setText(getResources().getStringArray(R.array.Duration)[0]);
                        durationDefault.setText(getResources().getStringArray(R.array.Duration)[0]);
                        break;
                    case "2":
                        durationText.setText(getResources().getStringArray(R.array.Duration)[1]);
                        durationDefault.setText(getResources().getStringArray(R.array.Duration)[1]);
                        break;
                    case "3":
                        durationText.setText(getResources().getStringArray(R.array.Duration)[2]);
                        durationDefault.setText(getResources().getStringArray(R.array.Duration)[2]);
                        break;
                }
            } else {
                request.setDuration("1");
            }
            // The same camera rules apply to all three classify codes. With both cameras present,
            // the cached choice stands. With only the front camera, a cached non-"1" choice
            // becomes front "1". With only the rear camera, a cached "1" becomes rear "2". With
            // neither, front is forced. Example: front 1, rear 0 and cached "2" give code "1" and
            // Camera[0].
            if (classify.equals("1001")) {
                // 根据摄像头的摄像设置摄像头
                if (cameraInfo.hsjFront > 0 && cameraInfo.hsjRear > 0) {
                    // 都有摄像头，直接采用缓存设置
                    setAcacheCameraType(setRequest);
                } else if (cameraInfo.hsjFront > 0 && cameraInfo.hsjRear <= 0) {
                    // 只有前置摄像头，如果手机缓存是前置,则使用缓存的摄像头，如果手机缓存是后置，使用前置摄像头
                    if (setRequest.CameraType.equals("1")) {
                        // 使用缓存设置
                        setAcacheCameraType(setRequest);
                    } else {
                        // 直接设置为前置摄像头
                        request.setCameraType("1");
                        // setAcacheCameraType is skipped in this case, so both camera texts are
                        // written here to match the forced front code.
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                    }
                } else if (cameraInfo.hsjFront <= 0 && cameraInfo.hsjRear > 0) {
                    // Rear-only device: a cached front choice cannot be used, so it is replaced by
                    // rear "2"; any other cached code is shown unchanged.
                    if (setRequest.CameraType.equals("1")) {
                        request.setCameraType("2");
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                    } else {
                        setAcacheCameraType(setRequest);
                    }
                } else {
                    // Neither count is above zero (for example, both 0), so front "1" is used, the
                    // same result the no-cache branch gives for two zero counts.
                    request.setCameraType("1");
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                }
            } else if (classify.equals("3001")) {
                // 根据摄像头的摄像设置摄像头
                if (cameraInfo.centerFront > 0 && cameraInfo.centerRear > 0) {
                    // 都有摄像头，直接采用缓存设置
                    setAcacheCameraType(setRequest);
                } else if (cameraInfo.centerFront > 0 && cameraInfo.centerRear <= 0) {
                    // 只有前置摄像头，如果手机缓存是前置,则使用缓存的摄像头，如果手机缓存是后置，使用前置摄像头
                    if (setRequest.CameraType.equals("1")) {
                        // 使用缓存设置
                        setAcacheCameraType(setRequest);
                    } else {
                        // 直接设置为前置摄像头
                        request.setCameraType("1");
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                    }
                } else if (cameraInfo.centerFront <= 0 && cameraInfo.centerRear > 0) {
                    // Same rear-only rule as for "1001", applied to centerFront and centerRear.
                    if (setRequest.CameraType.equals("1")) {
                        request.setCameraType("2");
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                    } else {
                        setAcacheCameraType(setRequest);
                    }
                } else {
                    request.setCameraType("1");
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                }
            } else if (classify.equals("4001")) {
                // 根据摄像头的摄像设置摄像头
                if (cameraInfo.dvrFront > 0 && cameraInfo.dvrRear > 0) {
                    // 都有摄像头，直接采用缓存设置
                    setAcacheCameraType(setRequest);
                } else if (cameraInfo.dvrFront > 0 && cameraInfo.dvrRear <= 0) {
                    // 只有前置摄像头，如果手机缓存是前置,则使用缓存的摄像头，如果手机缓存是后置，使用前置摄像头
                    if (setRequest.CameraType.equals("1")) {
                        // 使用缓存设置
                        setAcacheCameraType(setRequest);
                    } else {
                        // 直接设置为前置摄像头
                        request.setCameraType("1");
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                    }
                } else if (cameraInfo.dvrFront <= 0 && cameraInfo.dvrRear > 0) {
                    // Same rear-only rule, applied to dvrFront and dvrRear.
                    if (setRequest.CameraType.equals("1")) {
                        request.setCameraType("2");
                        cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                        cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                    } else {
                        setAcacheCameraType(setRequest);
                    }
                } else {
                    request.setCameraType("1");
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                }
            }
            // Definition codes "1" to "3" map to Rate[0] to Rate[2]. A null code is set to "1",
            // and both rate texts show Rate[0].
            if (setRequest.getDefinition() != null) {
                switch (setRequest.Definition) {
                    case "1":
                        rateText.setText(getResources().getStringArray(R.array.Rate)[0]);
                        rateDefault.setText(getResources().getStringArray(R.array.Rate)[0]);
                        break;
                    case "2":
                        rateText.setText(getResources().getStringArray(R.array.Rate)[1]);
                        rateDefault.setText(getResources().getStringArray(R.array.Rate)[1]);
                        break;
                    case "3":
                        rateText.setText(getResources().getStringArray(R.array.Rate)[2]);
                        rateDefault.setText(getResources().getStringArray(R.array.Rate)[2]);
                        break;
                }
            } else {
                request.setDefinition("1");
                rateText.setText(getResources().getStringArray(R.array.Rate)[0]);
                rateDefault.setText(getResources().getStringArray(R.array.Rate)[0]);
            }
            // Onceset "1" shows the open icon and "2" the close icon, so exactly one icon is
            // visible for these codes. onClick flips the code when the visible icon is tapped.
            if (setRequest.getOnceset() != null) {
                switch (setRequest.getOnceset()) {
                    case "1":
                        onetimeOpenView.setVisibility(View.VISIBLE);
                        onetimeCloseView.setVisibility(View.GONE);
                        break;
                    case "2":
                        onetimeOpenView.setVisibility(View.GONE);
                        onetimeCloseView.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                request.setOnceset("1");
                onetimeOpenView.setVisibility(View.VISIBLE);
                onetimeCloseView.setVisibility(View.GONE);
            }
        } else {
            //没有缓存
            // 摄像时长
            durationText.setText(getResources().getStringArray(R.array.Duration)[0]);
            // No cache: the duration texts and the delay popup row show index 0 of their arrays,
            // the camera follows the counts below, once-set starts at "1", and the rate texts show
            // Rate[0].
            durationDefault.setText(getResources().getStringArray(R.array.Duration)[0]);
            // 摄像延时
            delayDefault.setText(getResources().getStringArray(R.array.Delay)[0]);
            // 摄像头
            if (classify.equals("1001")) {
                // 默认使用前置摄像头
                if ((cameraInfo.hsjFront > 0 && cameraInfo.hsjRear > 0) || (cameraInfo.hsjFront > 0 && cameraInfo.hsjRear <= 0) || (cameraInfo.hsjFront == 0 && cameraInfo.hsjRear == 0)) {
                    // Front "1" is picked when the front count is above zero or both counts are
                    // exactly zero. Any other mix, for example front 0 and rear 2, picks rear "2".
                    request.CameraType = "1";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                } else {
                    request.CameraType = "2";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                }
            } else if (classify.equals("3001")) {
                // Same default camera rule, using centerFront and centerRear.
                if ((cameraInfo.centerFront > 0 && cameraInfo.centerRear > 0) || (cameraInfo.centerFront > 0 && cameraInfo.centerRear <= 0) || (cameraInfo.centerFront == 0 && cameraInfo.centerRear == 0)) {
                    request.CameraType = "1";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                } else {
                    request.CameraType = "2";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                }
            } else if (classify.equals("4001")) {
                // Same default camera rule, using dvrFront and dvrRear.
                if ((cameraInfo.dvrFront > 0 && cameraInfo.dvrRear > 0) || (cameraInfo.dvrFront > 0 && cameraInfo.dvrRear <= 0) || (cameraInfo.dvrFront == 0 && cameraInfo.dvrRear == 0)) {
                    request.CameraType = "1";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                } else {
                    request.CameraType = "2";
                    cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                    cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                }
            }
            // 一次设置,默认为开
            request.setOnceset("1");
            // Only the open icon is shown, to match Onceset "1".
            onetimeOpenView.setVisibility(View.VISIBLE);
            onetimeCloseView.setVisibility(View.GONE);
            // 录制清晰度,默认为100W
            rateText.setText(getResources().getStringArray(R.array.Rate)[0]);
            rateDefault.setText(getResources().getStringArray(R.array.Rate)[0]);
        }
    }

    /**
     * Shows the cached camera code in both camera texts without changing request. A code other
     * than "1" or "2" leaves the texts as they were.
     */
    private void setAcacheCameraType(ShotRequest setRequest) {
        switch (setRequest.getCameraType()) {
            case "1":
                cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                break;
            case "2":
                cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                break;
        }
    }

    /**
     * Handles the main-screen controls: the two save buttons, the two once-set icons, and the
     * three buttons that open the duration, camera and rate popups.
     */
    @OnClick({R.id.tv_btn_shot_duration, R.id.tv_btn_shot_camera, R.id.tv_btn_shot_rate, R.id.iv_onetime_open, R.id.iv_onetime_close, R.id.btn_save, R.id.btn_save_and_shot})
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // 保存
                // 清除之前的缓存，存入最新缓存
                PrefCache.getInstance(activity).clearVideoSetting();
                // Clearing first and then storing leaves PrefCache holding just the current
                // request. Nothing is sent here, and the screen stays open.
                PrefCache.getInstance(activity).setVideoSetting(request);
                Toast.makeText(activity, getString(R.string.remote_setting_save), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_save_and_shot:
                // 保存并摄像
                // 清除之前的缓存，存入最新缓存
                PrefCache.getInstance(activity).clearVideoSetting();
                // The settings are cached before the send, so they stay cached if the request
                // fails. On success with Onceset "2", addLongRange clears them.
                PrefCache.getInstance(activity).setVideoSetting(request);
                addLongRange();
                break;
            case R.id.iv_onetime_open:
                // 一次设置，开
                onetimeOpenView.setVisibility(View.GONE);
                onetimeCloseView.setVisibility(View.VISIBLE);
                // Tapping the visible open icon swaps it for the close icon and sets the one-shot
                // code "2" that addLongRange checks after a successful send.
                request.setOnceset("2");
                break;
            case R.id.iv_onetime_close:
                // 一次设置，关
                onetimeOpenView.setVisibility(View.VISIBLE);
                onetimeCloseView.setVisibility(View.GONE);
                // Tapping the close icon restores the open icon and code "1", so the cached
                // settings are kept after a send.
                request.setOnceset("1");
                break;
            // Shows the duration popup; the choice is made in onPopViewClick.
            case R.id.tv_btn_shot_duration:
                // 摄像时长
                durationLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_btn_shot_camera:
                // 选择摄像头
                if (classify.equals("1001")) {
                    // The camera popup opens only when both cameras of the current classify are
                    // present. With one camera or none, tapping does nothing, since initSet
                    // already fixed the camera code.
                    if (cameraInfo.hsjFront > 0 && cameraInfo.hsjRear > 0) {
                        cameraLayout.setVisibility(View.VISIBLE);
                    }
                } else if (classify.equals("3001")) {
                    if (cameraInfo.centerFront > 0 && cameraInfo.centerRear > 0) {
                        cameraLayout.setVisibility(View.VISIBLE);
                    }
                } else if (classify.equals("4001")) {
                    if (cameraInfo.dvrFront > 0 && cameraInfo.dvrRear > 0) {
                        cameraLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Shows the rate popup; the definition code is set in onPopViewClick.
            case R.id.tv_btn_shot_rate:
                // 视频清晰度
                rateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_settings);
        // Injection must run before initSet and before any click, because the @ViewInject fields
        // stay null until this call fills them.
        ViewUtils.inject(this);
        initTitleBar(getString(R.string.remote_set_video));

        // initSet compares classify and reads cameraInfo, so both are loaded before it runs.
        classify = getIntent().getStringExtra("classify");
        cameraInfo = PrefCache.getInstance(activity).getDeviceType();

        initSet();
    }

    /**
     * Handles taps inside the four popups. Tapping a popup's background layout or its default row
     * only hides it. An option row sets the code in request, writes the matching array entry into
     * both texts, and hides the popup.
     */
    @OnClick({R.id.ll_shot_duration, R.id.tv_shot_5s, R.id.tv_shot_10s, R.id.tv_shot_15s, R.id.tv_shot_defalut, R.id.ll_shot_delay, R.id.tv_delay_defalut, R.id.tv_delay_5,
            R.id.tv_delay_10, R.id.tv_delay_20, R.id.tv_delay_30, R.id.ll_shot_camera, R.id.tv_camera_defalut, R.id.tv_camera_front, R.id.tv_camera_rear, R.id.ll_shot_rate, R.id.tv_rate_defalut,
            R.id.tv_rate_100, R.id.tv_rate_200, R.id.tv_rate_300})
    public void onPopViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shot_duration:
                durationLayout.setVisibility(View.GONE);
                break;
            // The 5s, 10s and 15s rows set duration codes "1", "2" and "3"; the code minus one is
            // the Duration index shown.
            case R.id.tv_shot_5s:
                request.setDuration("1");
                durationDefault.setText(getResources().getStringArray(R.array.Duration)[0]);
                durationText.setText(getResources().getStringArray(R.array.Duration)[0]);
                durationLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_shot_10s:
                request.setDuration("2");
                durationDefault.setText(getResources().getStringArray(R.array.Duration)[1]);
                durationText.setText(getResources().getStringArray(R.array.Duration)[1]);
                durationLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_shot_15s:
                request.setDuration("3");
                durationDefault.setText(getResources().getStringArray(R.array.Duration)[2]);
                durationText.setText(getResources().getStringArray(R.array.Duration)[2]);
                durationLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_shot_defalut:
                durationLayout.setVisibility(View.GONE);
                break;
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
            // The front and rear rows set camera codes "1" and "2", shown as Camera[0] and
            // Camera[1].
            case R.id.tv_camera_front:
                request.setCameraType("1");
                cameraDefault.setText(getResources().getStringArray(R.array.Camera)[0]);
                cameraText.setText(getResources().getStringArray(R.array.Camera)[0]);
                cameraLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_camera_rear:
                request.setCameraType("2");
                cameraDefault.setText(getResources().getStringArray(R.array.Camera)[1]);
                cameraText.setText(getResources().getStringArray(R.array.Camera)[1]);
                cameraLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_shot_rate:
                rateLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_rate_defalut:
                rateLayout.setVisibility(View.GONE);
                break;
            // The 100, 200 and 300 rows set definition codes "1", "2" and "3", shown as Rate[0] to
            // Rate[2].
            case R.id.tv_rate_100:
                request.setDefinition("1");
                rateDefault.setText(getResources().getStringArray(R.array.Rate)[0]);
                rateText.setText(getResources().getStringArray(R.array.Rate)[0]);
                rateLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_rate_200:
                request.setDefinition("2");
                rateDefault.setText(getResources().getStringArray(R.array.Rate)[1]);
                rateText.setText(getResources().getStringArray(R.array.Rate)[1]);
                rateLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_rate_300:
                request.setDefinition("3");
                rateDefault.setText(getResources().getStringArray(R.array.Rate)[2]);
                rateText.setText(getResources().getStringArray(R.array.Rate)[2]);
                rateLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
