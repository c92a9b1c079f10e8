/*
 * Settings screen for the car app. It shows cached setup flags at once, then refreshes them from
 * the server; it also pulls the stored track password into UserSession, since the track-password
 * toggle depends on it. The track-password switch is two image views, an open icon and a close
 * icon, with exactly one shown at a time. Each change to its state is written to the cached
 * SetUpInfoRsp.Statu and announced with the "trace_password_state_change" EventBus post. The
 * no-login switch works the same way but lives only in a local preference. Logout asks the server
 * first and clears every local cache only on success.
 */
package com.telvivik.llc.mycar.set;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.ChangeTrackPasswordStatusRequest;
import com.telvivik.llc.mycar.bean.ChangeTrackPasswordStatusRsp;
import com.telvivik.llc.mycar.set.bean.LoginOutRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRequest;
import com.telvivik.llc.mycar.set.bean.SetUpInfoRsp;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRequest;
import com.telvivik.llc.trace.bean.SelectTrackPasswordRsp;
import com.telvivik.llc.update.AppUpdater;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.CommonDialog;

import de.greenrobot.event.EventBus;

/**
 * 设置主界面
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Receives the VIP flag in setStatus, not any notice field of the setup response.
     */
    @ViewInject(R.id.cb_msg)
    private CheckBox msgCheckBox;
    @ViewInject(R.id.activity_settting_version)
    private TextView versionView;
    /**
     * The no-login pair: the open icon means the "switch_setting_no_need_login" preference is
     * true.
     */
    @ViewInject(R.id.iv_nologin_close)
    private ImageView noLoginCloseView;
    @ViewInject(R.id.iv_nologin_open)
    private ImageView noLoginOpenView;
    /**
     * The track-password pair: open is shown when Statu is 1 and close when it is anything else.
     */
    @ViewInject(R.id.iv_tracePWD_close)
    private ImageView tracePwdCloseView;
    @ViewInject(R.id.iv_tracePWD_open)
    private ImageView tracePwdOpenView;

    /**
     * Holds the text last typed into the password dialog; saveTrackPasswordStatus sends it even
     * when called from the close-icon path, where it may still be null or an earlier input.
     */
    private String trackPassword;


    /**
     * Fetches the account's track password and caches it in UserSession, which the toggle handlers
     * later check for emptiness.
     */
    private void getTrackPassword() {
        SelectTrackPasswordRequest req = new SelectTrackPasswordRequest();
        HttpApi.selectTrackPassword(activity, req, new BaseRequestCallback<SelectTrackPasswordRsp>(activity, false, false) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (progressDialog != null) {
                    if (progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(SelectTrackPasswordRsp tData) {
                if (progressDialog != null) {
                    if (progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // An empty value from the server leaves any previously stored password untouched,
                // so the stored one is only ever replaced, never erased here.
                if (!TextUtils.isEmpty(tData.TrackPassword)) {
                    UserSession.clearTracePWD(activity);
                    UserSession.setTracePWD(activity, tData.TrackPassword);
                }
            }
        });
    }


    /**
     * Cache first, network second: the stored setup drawn now is overwritten by whichever callback
     * below fires.
     */
    private void initSwitchs() {
        // On the first run, or after logout clears it, nothing is cached, so the switches keep
        // their layout defaults until the request returns.
        SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
        if (rsp != null) {
            setStatus(rsp);
        }

        SetUpInfoRequest req = new SetUpInfoRequest();

        HttpApi.setUpInfo(activity, req, new BaseRequestCallback<SetUpInfoRsp>(activity, false, true) {

            @Override
            public void onSuccess(SetUpInfoRsp tData) {
                // Clearing before storing means the cache holds only the latest server reply.
                PrefCache.getInstance(activity).clearSetupInfo();
                PrefCache.getInstance(activity).setSettings(tData);
                setStatus(tData);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the cache is filled with local defaults instead of kept, so the next
                // open shows these values. For example, a non-VIP user gets SmsNotice 0 and
                // everyone gets Statu 0, that is, protection off.
                SetUpInfoRsp rsp = new SetUpInfoRsp();
                rsp.SystemNotice = 1;//是否接收系统消息 0关闭 1打开
                if (!UserSession.isVIP(activity)) {
                    rsp.SmsNotice = 0;// 是否接收短信 0关闭 1打开，非VIP不开启短信通知
                } else {
                    rsp.SmsNotice = 1;// 是否接收短信 0关闭 1打开
                }
                rsp.MessageNotice = 1;//是否接收APP消息 0关闭 1打开
                rsp.Statu = 0;//查车密码状态
                PrefCache.getInstance(activity).setSettings(rsp);
                setStatus(rsp);
            }
        });


        // The preference defaults to true, so a user who never touched it sees the open icon.
        if (PrefCache.getInstance(activity).getBoolean("switch_setting_no_need_login", true)) {
            noLoginOpenView.setVisibility(View.VISIBLE);
            noLoginCloseView.setVisibility(View.GONE);
        } else {
            noLoginOpenView.setVisibility(View.GONE);
            noLoginCloseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the requested track-password state ("1" on, "0" off) with the typed password, then
     * updates the cached Statu, the icons and the event to match the outcome. The dialog may be
     * null when no password was asked for.
     */
    private void saveTrackPasswordStatus(final String status, final CommonDialog dialog) {
        ChangeTrackPasswordStatusRequest req = new ChangeTrackPasswordStatusRequest();
        req.Statu = status;
        req.TrackPassword = trackPassword;

        HttpApi.changePasswordStatus(activity, req, new BaseRequestCallback<ChangeTrackPasswordStatusRsp>(activity, false, true) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (progressDialog != null) {
                    if (progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A transport failure always lands on Statu 0 with the close icon, whatever state
                // was requested.
                SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                rsp.Statu = 0;
                PrefCache.getInstance(activity).setSettings(rsp);
                EventBus.getDefault().post("trace_password_state_change");
                tracePwdOpenView.setVisibility(View.GONE);
                tracePwdCloseView.setVisibility(View.VISIBLE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ChangeTrackPasswordStatusRsp tData) {
                // This typed callback only closes the dialogs; the state changes are made in the
                // raw-response override below, which parses the body itself.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (progressDialog != null) {
                    if (progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null) {
                    if (progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // The body is parsed as the generic BaseResponseBean, so only isOK and Msg are
                // read here.
                BaseResponseBean response = GsonUtil.getGson().fromJson(responseInfo.result, BaseResponseBean.class);
                // When the server accepts, the requested state is applied: "1" gives Statu 1 and
                // the open icon; "0" gives Statu 0 and the close icon.
                if (response.isOK()) {
                    if (status == "1") {
                        SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                        rsp.Statu = 1;
                        PrefCache.getInstance(activity).setSettings(rsp);
                        EventBus.getDefault().post("trace_password_state_change");
                        tracePwdOpenView.setVisibility(View.VISIBLE);
                        tracePwdCloseView.setVisibility(View.GONE);
                    } else {
                        SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                        rsp.Statu = 0;
                        PrefCache.getInstance(activity).setSettings(rsp);
                        EventBus.getDefault().post("trace_password_state_change");
                        tracePwdOpenView.setVisibility(View.GONE);
                        tracePwdCloseView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the server refuses, the opposite of the requested state is stored. For
                    // example, a refused "0" keeps Statu 1 and the open icon, and the server's Msg
                    // is shown as a toast.
                    if (status == "1") {
                        SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                        rsp.Statu = 0;
                        PrefCache.getInstance(activity).setSettings(rsp);
                        EventBus.getDefault().post("trace_password_state_change");
                        tracePwdOpenView.setVisibility(View.GONE);
                        tracePwdCloseView.setVisibility(View.VISIBLE);
                    } else {
                        SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                        rsp.Statu = 1;
                        PrefCache.getInstance(activity).setSettings(rsp);
                        EventBus.getDefault().post("trace_password_state_change");
                        tracePwdOpenView.setVisibility(View.VISIBLE);
                        tracePwdCloseView.setVisibility(View.GONE);
                    }
                    Toast.makeText(activity, response.Msg, Toast.LENGTH_SHORT).show();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The base handling runs last, after the cache, icons and dialog are already
                // settled.
                super.onSuccess(responseInfo);
            }
        });
    }

    private void setStatus(SetUpInfoRsp rsp) {
        // The message checkbox mirrors VIP status rather than any field of rsp.
        msgCheckBox.setChecked(UserSession.isVIP(activity));

        if (rsp.Statu == 1) {
            tracePwdOpenView.setVisibility(View.VISIBLE);
            tracePwdCloseView.setVisibility(View.GONE);
        } else {
            tracePwdOpenView.setVisibility(View.GONE);
            tracePwdCloseView.setVisibility(View.VISIBLE);
        }
        // Posted on every call, so opening the screen with a cached setup and a successful refresh
        // sends the event twice.
        EventBus.getDefault().post("trace_password_state_change");
    }

    /**
     * Asks for the track password before sending status; the dialog is dismissed only by cancel or
     * by the save callbacks.
     */
    private void showDialog(final String status) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTexts(getString(R.string.setting_checkTracePWD_input), null, getString(R.string.action_cancel),
                getString(R.string.action_ok));
        dialog.setInputVisiable(View.VISIBLE, getString(R.string.setting_checkTracePWD_input));
        dialog.setIconRes(R.drawable.ic_dialog_hint);
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                trackPassword = dialog.getInput().toString();
                // An empty entry sends nothing and leaves the dialog open, with the open icon kept
                // since protection is still on.
                if (TextUtils.isEmpty(trackPassword)) {
                    tracePwdOpenView.setVisibility(View.VISIBLE);
                    tracePwdCloseView.setVisibility(View.GONE);
                } else {
                    saveTrackPasswordStatus(status, dialog);
                }
            }

            @Override
            public void onNegativeButtonClick() {
                // Cancelling means the switch-off was abandoned, so the open icon is restored.
                dialog.dismiss();
                tracePwdOpenView.setVisibility(View.VISIBLE);
                tracePwdCloseView.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode != Activity.RESULT_OK) {
                    tracePwdOpenView.setVisibility(View.GONE);
                    tracePwdCloseView.setVisibility(View.VISIBLE);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Both no-login icons only swap visibility and store the new boolean; no server call is made.
     */
    @OnClick({R.id.iv_nologin_close, R.id.iv_nologin_open, R.id.iv_tracePWD_close, R.id.iv_tracePWD_open})
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nologin_close:
                noLoginOpenView.setVisibility(View.VISIBLE);
                noLoginCloseView.setVisibility(View.GONE);
                PrefCache.getInstance(this).storePref("switch_setting_no_need_login", true);
                break;
            case R.id.iv_nologin_open:
                noLoginOpenView.setVisibility(View.GONE);
                noLoginCloseView.setVisibility(View.VISIBLE);
                PrefCache.getInstance(this).storePref("switch_setting_no_need_login", false);
                break;
            // Tapping the close icon asks to turn protection on. Without a stored track password a
            // hint toast is shown and the off state kept; otherwise status "1" is sent with no
            // dialog.
            case R.id.iv_tracePWD_close:
                if (TextUtils.isEmpty(UserSession.getTracePWD(activity))) {
                    Toast.makeText(activity, getString(R.string.setting_noTracePWD_tips), Toast.LENGTH_SHORT).show();
                    tracePwdOpenView.setVisibility(View.GONE);
                    tracePwdCloseView.setVisibility(View.VISIBLE);
                    return;
                }
                saveTrackPasswordStatus("1", null);
                break;
            case R.id.iv_tracePWD_open:
                // Tapping the open icon asks to turn protection off. With no stored password the
                // state is forced off locally only; otherwise the password dialog must confirm
                // before "0" is sent.
                if (TextUtils.isEmpty(UserSession.getTracePWD(activity))) {
                    UserSession.clearTracePWD(activity);
                    SetUpInfoRsp rsp = PrefCache.getInstance(activity).getSetupInfo();
                    rsp.Statu = 0;
                    PrefCache.getInstance(activity).setSettings(rsp);
                    EventBus.getDefault().post("trace_password_state_change");
                    tracePwdOpenView.setVisibility(View.GONE);
                    tracePwdCloseView.setVisibility(View.VISIBLE);
                    return;
                }
                showDialog("0");
                break;
        }
    }

    /**
     * Navigation entries: type 1 and type 2 tell ChangePasswordActivity which password to change,
     * and the help page URL carries language, user ID and session ID as query parameters.
     */
    @OnClick({R.id.activity_settting_changePWD, R.id.activity_settting_changeTracePWD,
            R.id.activity_settting_about,
            R.id.activity_settting_updateVersion_layout, R.id.activity_settting_feedback, R.id.activity_settting_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_settting_changePWD:
                // 修改登录密码
                startActivity(new Intent(activity, ChangePasswordActivity.class).putExtra("type", 1));

                break;

            case R.id.activity_settting_changeTracePWD:
                // 修改查车密码
                startActivity(new Intent(activity, ChangePasswordActivity.class).putExtra("type", 2));

                break;

            case R.id.activity_settting_about:
                // 关于我们
                WebViewActivity.startActivity(activity, "http://r.xiumi.us/stage/v5/2yhpR/7669886", true,
                        getString(R.string.setting_about));
                break;

            case R.id.activity_settting_feedback:
                // 意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));

                break;
            case R.id.activity_settting_help:
                // 功能说明
                WebViewActivity.startActivity(activity, "https://web.carservice.example/webapp/" + "app/About_Function.do?Language=" + HttpApi.getLanguageCode(activity) + "&UserId=" + UserSession.getUserID(activity) + "&SessionId=" + UserSession.getSessionID(activity),
                        true, getString(R.string.setting_help));
                break;

            // Update checks are delegated to AppUpdater, whose resources are released in
            // onDestroy.
            case R.id.activity_settting_updateVersion_layout:
                // 检查更新
                AppUpdater.update(activity);

                break;

            default:
                break;
        }
    }

    /**
     * The title bar back arrow goes through onBackPressed, so it behaves like the system back key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        initTitleBar(getString(R.string.setting));
        titleBar.setLeftViewBack();
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If the package lookup fails, the version view keeps its layout text.
        try {
            versionView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both requests start together, and their replies may arrive in either order. The stored
        // password they fill in is needed before the toggle's empty checks in onButtonClick give
        // the right answer.
        getTrackPassword();
        initSwitchs();


    }

    /**
     * AppUpdater is torn down before the activity finishes its own destruction.
     */
    @Override
    protected void onDestroy() {
        AppUpdater.onDestroy();
        super.onDestroy();
    }

    /**
     * Logs out on the server, sending the push channel ID (empty if none stored) and device type
     * "1".
     */
    @OnClick(R.id.activity_settting_logout_btn)
    public void onLogout(View v) {
        LoginOutRequest req = new LoginOutRequest();
        req.YunChannelid = PrefCache.getInstance(activity).getString("baidu.channelID", "");
        req.DeviceType = "1";
        // On failure only the base handling runs, so the user stays logged in and every cache is
        // kept.
        HttpApi.loginOut(activity, req, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            // After success the login screen is started first. Then session, tool caches and every
            // PrefCache section are cleared, the unread counters are reset to 0, listeners get
            // "logout" and "set_default_toolsSet", and this screen closes.
            @Override
            public void onSuccess(BaseResponseBean tData) {
                // Each cache is cleared only when getInstance returns a non-null helper.
                if (ToolsCache.getInstance(getActivity()) != null)
                    ToolsCache.getInstance(getActivity()).clear();
                if (CacheHelper.getInstance(getActivity()) != null)
                    CacheHelper.getInstance(getActivity()).clear();
                UserSession.clearAllInfo(activity);
                startActivity(new Intent(activity, LoginActivity.class));
                EventBus.getDefault().post("logout");

                PrefCache.getInstance(activity).clearSetupInfo();
                PrefCache.getInstance(activity).clearUserInfo();
                PrefCache.getInstance(activity).clearHomePage();
                PrefCache.getInstance(activity).clearGroup();
                PrefCache.getInstance(activity).clearPhotoSetting();
                PrefCache.getInstance(activity).clearVideoSetting();
                PrefCache.getInstance(activity).clearShotInfo();
                PrefCache.getInstance(activity).clearToolsSet();
                PrefCache.getInstance(activity).clearDeviceList();
                PrefCache.getInstance(activity).storePref("system_unreadcount", 0);
                PrefCache.getInstance(activity).storePref("feedback_unreadcount", 0);

                EventBus.getDefault().post("set_default_toolsSet");

                finish();
            }
        });
    }


}
