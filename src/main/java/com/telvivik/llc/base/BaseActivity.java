/*
 * Base screen for the app. onCreate stores this instance in activity, and setContentView wraps
 * each subclass layout in a shared frame, injects annotated views, makes the status bar
 * translucent and tints it. Call initTitleBar after setContentView, because it looks the title bar
 * up in the inflated hierarchy. Resume and pause report page start and end to the analytics agent,
 * and onDestroy cancels the request held in httpHandler.
 */
package com.telvivik.llc.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.telvivik.llc.R;
import com.telvivik.llc.utils.listener.OnBackClickFinishListener;
import com.telvivik.llc.view.TitleBarView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    protected TitleBarView titleBar;
    /**
     * Set to this in onCreate and used as the context in setContentView and the back listener, so
     * it is null before onCreate.
     */
    protected BaseActivity activity;
    /**
     * Subclasses put their in-flight request here so onDestroy can cancel it; only one handler is
     * tracked.
     */
    protected HttpHandler<String> httpHandler;

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is set or cleared; all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initTitleBar(String title) {
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setOnBackClickListener(new OnBackClickFinishListener(activity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shared frame replaces the requested layout; the requested layout is inflated and
        // added into its content LinearLayout, filling both dimensions.
        super.setContentView(R.layout.activity_base);
        View child = View.inflate(activity, layoutResID, null);
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        content.addView(child,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs after the child is attached so annotated views inside the subclass layout can be
        // found.
        ViewUtils.inject(this);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // 自定义颜色
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.common_primaryColor_blue));
    }
}
