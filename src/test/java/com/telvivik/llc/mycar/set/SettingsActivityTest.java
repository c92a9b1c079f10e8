/*
 * Checks the settings screen for one signed-in user against a fresh backend: the no-login switch
 * stored in PrefCache, the track-password switch that refuses to go on until a track password
 * exists and asks for it when going off, the about and help pages, and logout. The steps share one
 * SettingsActivity and PrefCache, so order matters: the track password is set through
 * ChangePasswordActivityTest before the switch is tried again, and logout runs last because it
 * finishes the screen and clears the cached values.
 */
package com.telvivik.llc.mycar.set;

import android.content.Intent;
import android.view.View;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.mycar.device.Devices;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void backend() {
		// A clean backend gives the new user no stored settings and no track password.
		Screens.freshBackend();
	}

	private static boolean shown(SettingsActivity s, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
		return s.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Job 33: no-login switch stored; track switch needs a track password, goes on and (asking for it) off; about / help pages; logout. */
	@Test
	public void switchesPagesAndLogout() {
		Screens.signIn("13503303301");
		// Seeds an unread count of 4 so the end of the test can see logout reset it.
		PrefCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).storePref("system_unreadcount", 4);
		SettingsActivity settings = Screens.launch(SettingsActivity.class);
		// The screen loads settings asynchronously; the cached "settings" string appearing marks
		// that load as done.
		Screens.await(() -> PrefCache.getInstance(settings).getString("settings", null) != null);
		assertTrue(shown(settings, R.id.iv_tracePWD_close));

		settings.findViewById(R.id.iv_nologin_open).performClick();
		// The read defaults to true, so this passes only if false was really stored.
		assertFalse(PrefCache.getInstance(settings).getBoolean("switch_setting_no_need_login", true));
		assertTrue(shown(Screens.launch(SettingsActivity.class), R.id.iv_nologin_close));

		settings.findViewById(R.id.iv_tracePWD_close).performClick();
		// Without a track password the tap shows only this toast and the switch stays closed.
		assertEquals(settings.getString(R.string.setting_noTracePWD_tips), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(settings, R.id.iv_tracePWD_close));
		// The submit leaves the first field empty, since no track password exists yet, and sets
		// 135790, which the switch later asks for.
		ChangePasswordActivity track = ChangePasswordActivityTest.open(2);
		ChangePasswordActivityTest.submit(track, "", "135790", "135790");
		Screens.await(track::isFinishing);
		settings.findViewById(R.id.iv_tracePWD_close).performClick();
		Screens.await(() -> shown(settings, R.id.iv_tracePWD_open));
		// The cached setup info records the switch as on with Statu 1.
		assertEquals(1, PrefCache.getInstance(settings).getSetupInfo().Statu);
		settings.findViewById(R.id.iv_tracePWD_open).performClick();
		// Turning the switch off prompts for the track password; Devices.answer supplies it.
		Devices.answer("135790");
		Screens.await(() -> shown(settings, R.id.iv_tracePWD_close));
		// Dropping the cached setup info and relaunching forces a reload, so Statu 0 proves the
		// off state was saved on the server and not only locally.
		PrefCache.getInstance(settings).clearSetupInfo();
		Screens.launch(SettingsActivity.class);
		Screens.await(() -> PrefCache.getInstance(settings).getString("settings", null) != null);
		assertEquals(0, PrefCache.getInstance(settings).getSetupInfo().Statu);

		settings.findViewById(R.id.activity_settting_about).performClick();
		Intent about = Screens.next(settings);
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(settings.getString(R.string.setting_about), about.getStringExtra("title"));
		settings.findViewById(R.id.activity_settting_help).performClick();
		Intent help = Screens.next(settings);
		// The help page URL carries both the page name and the signed-in user id.
		assertTrue(help.getDataString().contains("About_Function.do") && help.getDataString().contains(UserSession.getUserID(settings)));

		settings.findViewById(R.id.activity_settting_logout_btn).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.next(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// Null and empty both count as no user after logout.
		assertEquals("", UserSession.getUserID(settings) == null ? "" : UserSession.getUserID(settings));
		assertEquals(null, PrefCache.getInstance(settings).getString("settings", null));
		// A default of -1 would show a missing key; 0 means the seeded 4 was reset.
		assertEquals(0, PrefCache.getInstance(settings).getInt("system_unreadcount", -1));
	}
}
