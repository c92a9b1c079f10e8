/*
 * Checks the trace password lock in a class of its own. The password is set and the lock switched
 * on through the settings screens; the trace tab then shows an overlay that only the right digits
 * clear. The same lock guards the event map screen, including when it is opened offline with no
 * settings cached. State in prefs is wiped before the test.
 */
package com.telvivik.llc.trace;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.telvivik.llc.R;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.set.ChangePasswordActivity;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.mycar.team.CreateTeamActivity;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.trace.TraceFragmentTest.type;
import static com.telvivik.llc.trace.TraceFragmentTest.v;
import static com.telvivik.llc.Screens.freshPrefs;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.logIn;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trace password lock, in a class (so a JVM) of its own: the team-mode screens of the other trace tests keep
 * refreshing their teams and would answer into this one.
 */
@RunWith(RobolectricTestRunner.class)
public class TracePasswordTest {

	@Before
	public void setUp() {
		// Only the prefs are wiped here; this class never reads the day cache.
		freshPrefs();
	}

	@Test
	public void trackPasswordOverlayUnlocksWithTheRightPasswordOnly() {
		signIn("13800100025");
		// Opens the password screen in the mode chosen by the type extra; the test drives it as a
		// trace password setter.
		Intent change = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("type", 2);
		ChangePasswordActivity pwd = launch(ChangePasswordActivity.class, change);
		((EditText) pwd.findViewById(R.id.tv_changePassword_newPassword)).setText("135790");
		((EditText) pwd.findViewById(R.id.tv_changePassword_oldPasswordConfirm)).setText("135790");
		pwd.findViewById(R.id.change_pwd_editDone).performClick();
		await(pwd::isFinishing);
		SettingsActivity settings = launch(SettingsActivity.class);
		// the switches are painted from the cache first: wait for the server's settings (MessageNotice 1)
		await(() -> PrefCache.getInstance(settings).getSetupInfo() != null && PrefCache.getInstance(settings).getSetupInfo().MessageNotice == 1
				&& settings.findViewById(R.id.iv_tracePWD_close).getVisibility() == View.VISIBLE);
		// Tapping the closed icon turns the lock on, and the open icon then shows in its place.
		settings.findViewById(R.id.iv_tracePWD_close).performClick();
		await(() -> settings.findViewById(R.id.iv_tracePWD_open).getVisibility() == View.VISIBLE);
		PrefCache.getInstance(settings).removePref("trace_p"); // a fresh phone: the trace tab fetches it

		HomeActivity home = launch(HomeActivity.class);
		home.findViewById(R.id.rb_home_trace).performClick();
		View overlay = v(home, R.id.rl_password);
		// Waits for the overlay and for the password to be fetched back from the server into the
		// trace_p pref.
		await(() -> overlay.isShown() && "135790".equals(PrefCache.getInstance(home).getString("trace_p", null)));
		View pad = v(home, R.id.pip_traceInputPassword_inputpad);
		type(pad, "123456");
		// A wrong six-digit entry shows the input error toast and leaves the overlay in place.
		assertEquals(home.getString(R.string.error_input), ShadowToast.getTextOfLatestToast());
		assertTrue(overlay.isShown());
		type(pad, "135790");
		// The right digits hide the overlay.
		assertTrue(!overlay.isShown());

		// the event map asks too
		TimeLayerRsp event = new TimeLayerRsp();
		event.EventId = "E1";
		event.EventType = 1;
		event.Latitude = "22.547";
		event.Longitude = "114.026";
		ArrayList<TimeLayerRsp> events = new ArrayList<TimeLayerRsp>();
		events.add(event);
		com.telvivik.llc.main.fragment.EventMapActivity map = launch(com.telvivik.llc.main.fragment.EventMapActivity.class,
				new Intent(home, com.telvivik.llc.main.fragment.EventMapActivity.class).putExtra("events", events).putExtra("index", 0));
		View mapOverlay = map.findViewById(R.id.rl_password);
		// The map screen locks on open as well, and the same password clears it.
		assertTrue(mapOverlay.isShown());
		type(map.findViewById(R.id.pip_traceInputPassword_inputpad), "135790");
		assertTrue(!mapOverlay.isShown());

		// offline with no settings cached, the map stays locked
		PrefCache.getInstance(home).clearSetupInfo();
		String api = System.getProperty("llc.api");
		System.setProperty("llc.api", "http://127.0.0.1:1");
		com.telvivik.llc.main.fragment.EventMapActivity offline = launch(com.telvivik.llc.main.fragment.EventMapActivity.class,
				new Intent(home, com.telvivik.llc.main.fragment.EventMapActivity.class).putExtra("events", events).putExtra("index", 0));
		// Waits for the settings the offline launch leaves in the cache, then restores the API
		// property for later requests.
		await(() -> PrefCache.getInstance(home).getSetupInfo().SystemNotice == 1);
		System.setProperty("llc.api", api);
		// Even with no server answer the overlay stays shown, so the map cannot be read without
		// the password.
		assertTrue(offline.findViewById(R.id.rl_password).isShown());
	}
}
