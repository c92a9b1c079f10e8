/*
 * Splash screen that decides where the app goes next. onCreate hides the title and goes full
 * screen, binds the image view, and stores the screen size and the app's version code in
 * preferences. It then waits one second, starts the guide, home or login screen, and finishes
 * itself. ViewUtils.inject must run before postJump, because postJump animates introduceImage.
 */
package com.telvivik.llc.start;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.utils.DensityUtils;
import com.telvivik.llc.utils.prefs.PrefCache;

/**
 * 描述:启动页，判断进入哪个页面
 */
public class StartActivity extends AppCompatActivity {

	/**
	 * Filled in by ViewUtils.inject in onCreate; it is null before that call.
	 */
	@ViewInject(R.id.iv_introduce)
	ImageView introduceImage;

	/**
	 * 初始化数据<br/>
	 */
	private void init() throws PackageManager.NameNotFoundException {

		// The screen width and height are written on every launch, so the stored values follow the
		// current device.
		PrefCache.getInstance(this).storePref("screen_width", DensityUtils.getScreenWidth(this));
		PrefCache.getInstance(this).storePref("screen_height", DensityUtils.getScreenHeight(this));

		// 判断是否为第一次安装，版本更新
		int lastVersion = PrefCache.getInstance(StartActivity.this).getInt("last_version_key", 0);
		// getPackageInfo is the only call in init that can throw NameNotFoundException. Catching
		// it here means a failed lookup only skips the version update.
		try {
			int currentVersion = StartActivity.this.getPackageManager().getPackageInfo(StartActivity.this.getPackageName(), 0).versionCode;
			// The version code is written only when it differs from the stored one. On a first
			// install the stored value is the default 0.
			if (lastVersion != currentVersion) {
				PrefCache.getInstance(StartActivity.this).storePref("last_version_key", currentVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void postJump() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
		introduceImage.setAnimation(animation);
		// The Handler is created on the main thread, so the runnable runs on the UI thread about
		// 1000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After 1000 ms: the first open goes to the guide. A non-empty user id with
				// noNeedLogin (switch_setting_no_need_login, default true) goes to Home, unless
				// car_bind_status is 1001, which sends it to Login. The default 1003 counts as
				// Home. Everything else goes to Login.
				boolean noNeedLogin = PrefCache.getInstance(StartActivity.this).getBoolean("switch_setting_no_need_login", true);
				boolean isFirstOpen = PrefCache.getInstance(StartActivity.this).getBoolean("is_first_open", true);
				if(isFirstOpen){
					startActivity(new Intent(StartActivity.this, GuideActivity.class)); // 引导图
				} else {
					if(!TextUtils.isEmpty(UserSession.getUserID(StartActivity.this)) && noNeedLogin) {
						if(PrefCache.getInstance(StartActivity.this).getInt("car_bind_status", 1003) == 1001){
							startActivity(new Intent(StartActivity.this, LoginActivity.class));
						} else{
							startActivity(new Intent(StartActivity.this, HomeActivity.class));
						}
					} else {
						startActivity(new Intent(StartActivity.this, LoginActivity.class));
					}
				}
				// finish() takes the splash off the back stack, so pressing back on the next
				// screen does not return here. overridePendingTransition replaces the default
				// transition for this switch.
				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_popup_exit);
			}
		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		// This must come after setContentView, so the view with id iv_introduce exists when it is
		// bound.
		ViewUtils.inject(this);
		try {
			init();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		postJump();
	}
}
