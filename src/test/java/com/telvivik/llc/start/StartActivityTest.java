package com.telvivik.llc.start;

import android.app.Activity;
import android.content.Intent;

import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void freshInstallShowsGuideAndSkipLandsOnLogin() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent guide = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideScreen.findViewById(R.id.ll_skip).performClick();
		Intent login = shadowOf(guideScreen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(PrefCache.getInstance(guideScreen).getBoolean("is_first_open", true));
		Robolectric.buildActivity(LoginActivity.class, login).setup();
	}
}
