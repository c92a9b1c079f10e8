/*
 * Exercises the start screen's routing. A fresh install goes to the guide pages and from there to
 * login. A returning signed-in user goes home only with a car and a bind status set, and only
 * while the no-login switch is left on. Every start is followed by idling the main looper for two
 * seconds, because the route is only taken once that time has run. Preferences are reset before
 * each test, so the first-open flag and the bind status always start from their defaults.
 */
package com.telvivik.llc.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.adapter.FragmentListPagerAdapter;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRequest;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRsp;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void freshPrefs() {
		Screens.freshPrefs();
	}

	@Test
	public void freshInstallShowsGuideAndSkipLandsOnLogin() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Without this idle the start screen has not routed yet, and getNextStartedActivity could
		// return null.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent guide = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideScreen.findViewById(R.id.ll_skip).performClick();
		Intent login = shadowOf(guideScreen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Skipping the guide stores is_first_open as false, and that value is what sends later
		// starts past the guide.
		assertFalse(PrefCache.getInstance(guideScreen).getBoolean("is_first_open", true));
		Robolectric.buildActivity(LoginActivity.class, login).setup();
		// The first-open flag is now false but nobody has signed in, so the start goes to login
		// instead of the guide.
		assertEquals(LoginActivity.class.getName(), routeFromStart());
	}

	@Test
	public void guidePagesEndInEnter() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		assertEquals(5, pager.getAdapter().getCount());
		// Moving through pages one to four makes the pager create each page's fragment, so page
		// 4's view exists when it is fetched below.
		for (int i = 1; i < 5; i++) {
			pager.setCurrentItem(i, false);
			ShadowLooper.idleMainLooper();
		}
		View last = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(4).getView();
		// On the last page the skip link is hidden, so enter is the only way forward.
		assertEquals(View.GONE, last.findViewById(R.id.ll_skip).getVisibility());
		last.findViewById(R.id.tv_enter).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void returningUserGoesHomeUnlessWithoutCarOrSwitchOff() {
		String phone = "13800000101";
		Screens.signIn(phone);
		PrefCache prefs = PrefCache.getInstance(RuntimeEnvironment.getApplication());
		// signIn leaves the first-open flag at its default, so it is cleared here to get past the
		// guide.
		prefs.storePref("is_first_open", false);
		assertEquals(LoginActivity.class.getName(), routeFromStart()); // a new user has no car: 1001
		// with a car added (no device yet: 1002) the start goes home, and home stays
		NoCarActivity noCar = Robolectric.buildActivity(NoCarActivity.class).setup().get();
		AddPrimaryCarRequest car = new AddPrimaryCarRequest();
		car.PlateNumber = "A10101";
		final boolean[] added = new boolean[1];
		// Adds a primary car for this user on the backend. The one-element array lets the callback
		// set a flag that Screens.await polls until the reply arrives.
		HttpApi.addPrimaryCar(noCar, car, new BaseRequestCallback<AddPrimaryCarRsp>(noCar) {
			@Override
			public void onSuccess(AddPrimaryCarRsp data) {
				added[0] = true;
			}
		});
		Screens.await(() -> added[0]);
		// The bind status is stored by hand because no device is bound. Together with the car,
		// this status lets the start route home.
		prefs.storePref("car_bind_status", 1002);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		HomeActivity home = Screens.follow(start, HomeActivity.class);
		assertFalse(home.isFinishing());
		// With the no-login switch off, even a signed-in user with a car is sent to login on the
		// next start.
		prefs.storePref("switch_setting_no_need_login", false);
		assertEquals(LoginActivity.class.getName(), routeFromStart());
	}

	/** Launches the app's start screen and returns the screen it routes to. */
	private static String routeFromStart() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The start screen is expected to finish itself once it has routed.
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}
}
