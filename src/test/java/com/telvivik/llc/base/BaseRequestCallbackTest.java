/*
 * Checks how BaseRequestCallback reads the server's JSON envelope of Code, Msg, Data and session
 * tokens. Some tests feed an envelope straight into the callback's onSuccess(ResponseInfo) with no
 * network and check what reaches onSuccess(T), what UserSession stores and which toast shows.
 * Others make BackendServer expire or reject a session and then follow the popup the callback
 * raises. Codes -1, -2 and -3 raise that popup and set "session_error" in PrefCache; its cancel
 * button shows only for -3.
 */
package com.telvivik.llc.base;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.UserLoginPwdRsp;
import com.telvivik.llc.mycar.user.UserinfoActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestCallbackTest {

	@Before
	public void freshPrefs() {
		Screens.freshPrefs();
	}

	/**
	 * The latest popup window Robolectric recorded for the application, or null before any opens.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void expiredSessionIsRefreshedByRelogin() {
		String phone = "13800000801";
		Screens.signIn(phone);
		// The server now rejects this user's session, so UserinfoActivity's first request comes
		// back with a session code; the visible cancel button marks the -3 case.
		BackendServer.expire(phone);
		String old = UserSession.getSessionID(RuntimeEnvironment.getApplication());
		UserinfoActivity info = launch(UserinfoActivity.class);
		await(() -> popup() != null);
		View pop = popup().getContentView();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_cancel).getVisibility());
		// Confirming signs in again: the session id changes and session_error is cleared.
		pop.findViewById(R.id.tv_sure).performClick();
		await(() -> !old.equals(UserSession.getSessionID(info)));
		assertFalse(PrefCache.getInstance(info).getBoolean("session_error", true));

		// the next request works: the profile fills in, no new popup
		PopupWindow first = popup();
		UserinfoActivity again = launch(UserinfoActivity.class);
		// The nickname stored at sign-in appearing on screen proves the profile request succeeded
		// with the new session.
		String nick = PrefCache.getInstance(again).getString("nickname", null);
		await(() -> Screens.text(again).contains(nick));
		assertSame(first, popup());
	}

	@Test
	public void invalidSessionLogsOut() {
		Screens.signIn("13800000802");
		// A session id the server never issued brings code -2, whose popup offers only relogin.
		UserSession.setSessionID(RuntimeEnvironment.getApplication(), "stale");
		UserinfoActivity info = launch(UserinfoActivity.class);
		await(() -> popup() != null);
		View pop = popup().getContentView();
		assertEquals(View.GONE, pop.findViewById(R.id.tv_cancel).getVisibility()); // -2: no exit, only relogin
		pop.findViewById(R.id.tv_sure).performClick();
		// For -2, relogin means logout: it starts LoginActivity, closes the screen and clears the
		// user id and session.
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertNull(UserSession.getUserID(info));
		assertNull(UserSession.getSessionID(info));
		assertFalse(UserSession.isSameUser(info, "13800000802000001"));
	}

	/** Feeds the envelope to a callback for the login shape and returns what it delivered. */
	private static List<UserLoginPwdRsp> reply(Activity activity, boolean showErrors, String json) {
		final List<UserLoginPwdRsp> got = new ArrayList<UserLoginPwdRsp>();
		new BaseRequestCallback<UserLoginPwdRsp>(activity, false, showErrors) {
			@Override
			public void onSuccess(UserLoginPwdRsp data) {
				got.add(data);
			}
		}.onSuccess(new ResponseInfo<String>(json, 200));
		return got;
	}

	@Test
	public void envelopeCodes() {
		NoCarActivity a = launch(NoCarActivity.class);
		// Code 1 with Data delivers it and stores the envelope's SessionId, AccessToken and
		// UserId.
		List<UserLoginPwdRsp> got = reply(a, true, "{\"Code\":1,\"Msg\":\"OK\",\"Data\":{\"UserId\":\"U1\",\"Status\":1001},\"SessionId\":\"S1\",\"AccessToken\":\"A1\",\"UserId\":\"U1\"}");
		assertEquals(1001, got.get(0).Status);
		assertEquals("S1", UserSession.getSessionID(a));
		assertEquals("A1", UserSession.getAccessToken(a));
		assertEquals("U1", UserSession.getUserID(a));

		// no tokens: the stored ones stay
		got = reply(a, true, "{\"Code\":1,\"Msg\":\"OK\",\"Data\":null,\"SessionId\":null,\"AccessToken\":null}");
		assertEquals(1, got.size());
		assertNull(got.get(0));
		assertEquals("S1", UserSession.getSessionID(a));
		assertEquals("A1", UserSession.getAccessToken(a));

		// no Data at all: a network error, nothing delivered
		assertTrue(reply(a, true, "{\"Code\":1,\"Msg\":\"OK\"}").isEmpty());
		assertEquals(a.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());

		// Any other code, here 500, toasts the background error even when showErrors is false.
		assertTrue(reply(a, false, "{\"Code\":500,\"Msg\":\"boom\",\"Data\":null}").isEmpty());
		assertEquals(a.getString(R.string.error_background), ShadowToast.getTextOfLatestToast());

		// Code 0 toasts the server's Msg only when showErrors is true; the reset clears the last
		// toast so the next check can see that none was shown.
		assertTrue(reply(a, true, "{\"Code\":0,\"Msg\":\"Wrong password\",\"Data\":null}").isEmpty());
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertTrue(reply(a, false, "{\"Code\":0,\"Msg\":\"Hidden\",\"Data\":null}").isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sessionCodesShowThePopup() {
		NoCarActivity a = launch(NoCarActivity.class);
		for (int code : new int[] {-1, -2, -3}) {
			// Each code puts its Msg in the popup title; dismissing keeps a single popup open per
			// loop.
			assertTrue(reply(a, true, "{\"Code\":" + code + ",\"Msg\":\"Session " + code + "\",\"Data\":null}").isEmpty());
			View pop = popup().getContentView();
			assertEquals("Session " + code, ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(code == -3 ? View.VISIBLE : View.GONE, pop.findViewById(R.id.tv_cancel).getVisibility());
			assertTrue(PrefCache.getInstance(a).getBoolean("session_error", false));
			popup().dismiss();
		}
		// -3 with the no-login switch off: relogin logs out
		PrefCache.getInstance(a).storePref("switch_setting_no_need_login", false);
		UserSession.setUserID(a, "U9");
		reply(a, true, "{\"Code\":-3,\"Msg\":\"expired\",\"Data\":null}");
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(UserSession.getUserID(a));
	}
}
