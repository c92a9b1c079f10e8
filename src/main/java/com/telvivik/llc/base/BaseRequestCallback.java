/*
 * Generic HTTP callback that turns a JSON string response into a typed result for subclasses.
 * onStart checks the network and, when enabled, prepares a progress dialog. onSuccess parses the
 * common envelope and routes by Code. Success stores session tokens and passes the decoded Data to
 * onSuccess(T). Session codes show a full-screen popup offering exit, relogin or a session
 * refresh, 500 reports a server error, and other codes go to processErrorCode. T must be fixed in
 * a concrete subclass declaration so reflection can recover it.
 */
package com.telvivik.llc.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.CommonRsp;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.http.RefreshSessionidRequest;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.NetworkUtils;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestCallback<T> extends RequestCallBack<String> {

    protected Activity activity;
    protected LoadingDialog progressDialog;
    /**
     * Both flags are false unless the three-argument constructor sets them.
     */
    private boolean showProgress = false;
    private boolean showErrorMessage = false;

    /**
     * Creates a non-cancelable dialog on first use and reuses it afterwards.
     */
    private void checkProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(
                    getActivity());
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Private, so subclasses must use a constructor that takes an activity.
     */
    private BaseRequestCallback() {

    }

    public BaseRequestCallback(final Activity activity) {

        this.activity = activity;
        showProgress = false;
        showErrorMessage = false;
    }

    public BaseRequestCallback(final Activity activity, final boolean showProgress, final boolean showErrorMessage) {

        this.activity = activity;
        this.showProgress = showProgress;
        this.showErrorMessage = showErrorMessage;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isProgressEnabled() {
        return showProgress;
    }

    /**
     * Sends a server-error envelope through onFailure with no exception, so the toast shows the
     * background-error text.
     */
    protected void backgroundErrorCode() {
        onFailure(null, activity.getString(R.string.error_background));
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (showProgress) {
            if (progressDialog != null && progressDialog.isDialogShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        if (showProgress) {
            if (progressDialog != null && progressDialog.isDialogShowing()) {
                progressDialog.dismiss();
            }
        }
        // A null exception means the message was built by this class and is shown as is. With an
        // exception, HTTP 500 maps to the background-error text and any other code to the
        // network-error text.
        if (e == null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else if (e.getExceptionCode() == 500) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_background), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(ResponseInfo<String> arg0) {
        if (showProgress) {
            if (progressDialog != null && progressDialog.isDialogShowing()) {
                progressDialog.dismiss();
            }
        }

        try {
            // T is erased at this point, so only the shared envelope fields such as Code and Msg
            // are relied on here; Data is decoded again below.
            final CommonRsp<T> rsp = GsonUtil.getGson().fromJson(arg0.result, new TypeToken<CommonRsp<T>>() {
            }.getType());

            if (rsp == null) {
                onFailure(null, activity.getString(R.string.error_network));
            } else if (rsp.isOK()) {
                // The raw JSON is parsed a second time to read Data as a string, plus the optional
                // SessionId and AccessToken. getString throws when Data is missing, which lands in
                // the catch.
                JSONObject json=new JSONObject(arg0.result);

                String dataStr = json.getString("Data");
                if (!json.isNull("SessionId")) {
                    UserSession.setSessionID(activity, json.getString("SessionId"));
                }
                if (!json.isNull("AccessToken")) {
                    UserSession.setAccessToken(activity, json.getString("AccessToken"));
                }
                // Reads T from the runtime class's generic superclass. For new
                // BaseRequestCallback<Foo>(act){...}, type[0] is Foo. A superclass without type
                // arguments makes the cast throw, and that is reported as a network error.
                Type superClass = getClass().getGenericSuperclass();
                Type[] type = ((ParameterizedType) superClass).getActualTypeArguments();

                T data = GsonUtil.getGson().fromJson(dataStr, type[0]);
                //防止回调修改UI activity已finish
                if (activity != null && !activity.isFinishing()) {
                    onSuccess(data);
                }
                // Ids from the envelope are persisted even when the activity is finishing and
                // onSuccess(T) was skipped.
                saveSessionidAndUserId(rsp);
            } else if (rsp.isSessionError()) {
                /**
                 * sessionid失效
                 */
                PrefCache.getInstance(activity).storePref("session_error", true);
                // 设置PopupWindow
                View popView = View.inflate(activity, R.layout.dialog_change_car, null);
                TextView msgMsgView = (TextView) popView.findViewById(R.id.tv_title);
                TextView leftMsgView = (TextView) popView.findViewById(R.id.tv_cancel);
                TextView rightMsgView = (TextView) popView.findViewById(R.id.tv_sure);
                msgMsgView.setText(rsp.Msg);
                leftMsgView.setText(R.string.action_exit);
                rightMsgView.setText(R.string.action_relogin);
                // Defaults to true when the preference was never stored.
                final boolean noNeedLogin = PrefCache.getInstance(activity).getBoolean("switch_setting_no_need_login", true);
                // Only code -3 is recoverable, so only it shows the exit button next to relogin.
                if (rsp.Code==BaseResponseBean.TYPE_SESSIONID3) {
                    leftMsgView.setVisibility(View.VISIBLE);
                } else {
                    leftMsgView.setVisibility(View.GONE);
                }

                final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOut();
                        popupWindow.dismiss();
                    }
                });
                popView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For -3 with the no-login switch on, the session flag is cleared and the
                        // session refreshed in place; every other choice logs out.
                        if (rsp.Code==BaseResponseBean.TYPE_SESSIONID3) {
                            if (noNeedLogin) {
                                PrefCache.getInstance(activity).storePref("session_error", false);
                                refreshSessionId();
                            } else {
                                loginOut();
                            }
                            popupWindow.dismiss();
                        } else {
                            loginOut();
                            popupWindow.dismiss();
                        }

                    }
                });
                // 设置背景
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 显示位置
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else if (rsp.isBackgroundError()) {
                backgroundErrorCode();
            } else {
                processErrorCode(rsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or reflection error, including malformed JSON, ends as a network-error
            // toast.
            onFailure(null, activity.getString(R.string.error_network));
        }
    }

    public abstract void onSuccess(T data);

    /**
     * With showErrorMessage on, Msg is shown, falling back to the network-error text when empty.
     * With it off, only an empty Msg gives the fallback toast, and a non-empty Msg is not shown.
     */
    protected void processErrorCode(CommonRsp<T> rsp) {
        if (showErrorMessage) {
            onFailure(null, TextUtils.isEmpty(rsp.Msg) ? activity.getString(R.string.error_network) : rsp.Msg);
        } else {
            if (TextUtils.isEmpty(rsp.Msg)) {
                onFailure(null, activity.getString(R.string.error_network));
            }
        }
    }

    /**
     * Null or empty values are skipped, so an envelope without ids keeps the stored ones.
     */
    protected void saveSessionidAndUserId(CommonRsp<T> rsp) {
        if (!TextUtils.isEmpty(rsp.SessionId)) {
            PrefCache.getInstance(activity).storePref("SessionId", rsp.SessionId);
        }
        if (!TextUtils.isEmpty(rsp.UserId)) {
            PrefCache.getInstance(activity).storePref("UserId", rsp.UserId);
        }
    }

    /**
     * Called from onStart. An unavailable network is reported through onFailure without stopping
     * the request, and the dialog is created when progress is enabled.
     */
    private void showProgress() {
        if (activity != null) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                onFailure(null, activity.getString(R.string.error_network));
            }
            if (showProgress) {
                checkProgressDialog();
            }
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Clears every cached preference group and both unread counters, asks listeners to reset
        // tools, clears the tool and general caches and the session, then opens login and finishes
        // this activity.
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
        PrefCache.getInstance(activity).storePref("session_error", false);
        if (null != ToolsCache.getInstance(activity)) {
            ToolsCache.getInstance(activity).clear();
        }
        if (null != CacheHelper.getInstance(activity)) {
            CacheHelper.getInstance(activity).clear();
        }

        UserSession.clearAllInfo(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        EventBus.getDefault().post("logout");
        activity.finish();
    }

    /**
     * 重置sessionid
     */
    private void refreshSessionId() {
        // Exchanges the stored access token for a new session; the nested callback has progress
        // and error messages off.
        RefreshSessionidRequest request = new RefreshSessionidRequest();
        request.AccessToken = UserSession.getAccessToken(activity);

        HttpApi.refreshSessionId(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, false) {
            @Override
            public void onFailure(HttpException e, String msg) {
                // After its toast, a failed refresh logs out through the outer callback.
                super.onFailure(e, msg);
                BaseRequestCallback.this.loginOut();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json=new JSONObject(arg0.result);
                    int code=json.getInt("Code");
                    if(code==1){
                        String sessionId=json.getString("SessionId");
                        String accessToken=json.getString("AccessToken");
                        PrefCache.getInstance(activity).storePref("SessionId", sessionId);
                        PrefCache.getInstance(activity).storePref("code", accessToken);
                    }else{
                        BaseRequestCallback.this.loginOut();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(BaseResponseBean arg0) {

            }
        });
    }
}
