/*
 * Drives the login screen end to end under Robolectric against BackendServer. Each test creates or
 * clears a user, fills the login, bind, register or reset screen, clicks its button, then checks
 * the toast, the next started screen and what UserSession holds. Password, SMS-code and QQ logins
 * all route to NoCarActivity while the user has no car; once a car exists, a password login goes
 * to HomeActivity. Each test uses its own phone number, so users an earlier test left on the
 * server do not clash.
 */
package com.telvivik.llc.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRequest;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRsp;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.follow;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Screens.freshPrefs drops PrefCache's singleton, so a user id, session or car status stored
	 * by an earlier test in this class loader cannot leak in.
	 */
	@Before
	public void freshPrefs() {
		Screens.freshPrefs();
	}

	/**
	 * Fills both fields and clicks login without waiting, so callers must await a toast or the
	 * next started screen. In SMS-code mode the second field holds the code instead of a password.
	 */
	private static void logIn(LoginActivity login, String phone, String secret) {
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText(phone);
		((EditText) login.findViewById(R.id.tv_loginActivity_password)).setText(secret);
		login.findViewById(R.id.btn_loginActivity_login).performClick();
	}

	/**
	 * The toast only appears once the server's answer reaches the main thread, so this polls
	 * through Screens.await, which runs the main looper and fails after ten seconds.
	 */
	private static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passwordLoginRoutesByCarStatusAndShowsTheServersMessage() {
		String phone = "13800000401";
		// signIn registers with the password "abc123" and signs the user in; clearAllInfo then
		// drops that session so the login screen starts signed out.
		Screens.signIn(phone);
		UserSession.clearAllInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = launch(LoginActivity.class);
		logIn(login, phone, "wrong99");
		// The expected text is the server's Msg, not a string resource.
		awaitToast("Wrong password");
		// A rejected login must leave no user id stored.
		assertNull(UserSession.getUserID(login));

		logIn(login, phone, "abc123");
		// next waits for the started intent; a user with no car is sent to NoCarActivity.
		assertEquals(NoCarActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(BackendServer.userId(phone), UserSession.getUserID(login));

		// once the user has a car, the same login goes home and closes the login screen
		AddPrimaryCarRequest car = new AddPrimaryCarRequest();
		car.PlateNumber = "A40101";
		final boolean[] added = new boolean[1];
		// Adds the car straight through HttpApi, using the session the login just stored, and
		// waits for onSuccess before logging in again.
		HttpApi.addPrimaryCar(login, car, new BaseRequestCallback<AddPrimaryCarRsp>(login) {
			@Override
			public void onSuccess(AddPrimaryCarRsp data) {
				added[0] = true;
			}
		});
		await(() -> added[0]);
		logIn(login, phone, "abc123");
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		// Only the route to HomeActivity closes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginChecksItsFieldsBeforeAnyRequest() {
		// No backend is started here, so every case has to be stopped by the screen's own checks.
		LoginActivity login = launch(LoginActivity.class);
		logIn(login, "", "abc123");
		assertEquals(login.getString(R.string.toast_phone_number) + login.getString(R.string.toast_not_null), ShadowToast.getTextOfLatestToast());
		// Ten digits is too short for a phone number.
		logIn(login, "1380000040", "abc123");
		assertEquals(login.getString(R.string.toast_please_input_correct_number), ShadowToast.getTextOfLatestToast());
		// Eleven digits are still rejected when the number's prefix is not accepted.
		logIn(login, "16000000402", "abc123");
		assertEquals(login.getString(R.string.toast_please_input_correct_number), ShadowToast.getTextOfLatestToast());
		// Five characters fall below the password length check.
		logIn(login, "13800000402", "abc12");
		assertEquals(login.getString(R.string.toast_pwd_length), ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000402", "");
		assertEquals(login.getString(R.string.phone_password) + login.getString(R.string.toast_not_null), ShadowToast.getTextOfLatestToast());
		// HttpApi logs every address it sends to
		assertTrue(ShadowLog.getLogsForTag("测试").isEmpty());
	}

	@Test
	public void smsCodeLoginSignsIn() {
		String phone = "13800000501";
		Screens.signIn(phone);
		UserSession.clearAllInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = launch(LoginActivity.class);
		// Switches to SMS-code mode; there tv_verifyCode requests a code of kind 8002, the value
		// HttpApiTest shows as TYPE_NEW_LOGIN.
		login.findViewById(R.id.ll_login_dym).performClick();
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText(phone);
		login.findViewById(R.id.tv_verifyCode).performClick();
		// The code exists on the server only after the request arrives, so it is read once it is
		// there.
		await(() -> BackendServer.lastCode(phone, 8002) != null);
		logIn(login, phone, BackendServer.lastCode(phone, 8002));
		assertEquals(NoCarActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(BackendServer.userId(phone), UserSession.getUserID(login));
	}

	@Test
	public void thirdPartyLoginBindsAPhoneOnceThenSignsInDirectly() {
		// Only starts the server: no user is bound to this QQ account yet, so the first QQ login
		// leads to BindPoneNumActivity.
		Screens.backend();
		String phone = "13800000601";
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.tv_third_login).performClick();
		login.findViewById(R.id.tv_login_qq).performClick();
		BindPoneNumActivity bind = follow(login, BindPoneNumActivity.class);
		Intent extras = bind.getIntent();
		// The bind screen receives login type 3 and a non-empty openId and token from the
		// third-party sign-in.
		assertEquals(3, extras.getIntExtra("type", 0));
		assertTrue(extras.getStringExtra("openId").length() > 0 && extras.getStringExtra("token").length() > 0);

		((EditText) bind.findViewById(R.id.tv_registerActivity_username)).setText(phone);
		bind.findViewById(R.id.btn_registerActivity_verifyCode).performClick();
		await(() -> BackendServer.lastCode(phone, 8001) != null);
		((EditText) bind.findViewById(R.id.et_registerActivity_verifyCode)).setText(BackendServer.lastCode(phone, 8001));
		// Binding reuses the register layout's ids and the 8001 code kind, but fills no password.
		bind.findViewById(R.id.btn_registerActivity_register).performClick();
		assertEquals(NoCarActivity.class.getName(), next(bind).getComponent().getClassName());
		assertEquals(BackendServer.userId(phone), UserSession.getUserID(bind));

		// the same QQ account now signs in at once
		String session = UserSession.getSessionID(login);
		// With the phone now bound, the QQ login skips binding and goes straight to NoCarActivity.
		login.findViewById(R.id.tv_login_qq).performClick();
		assertEquals(NoCarActivity.class.getName(), next(login).getComponent().getClassName());
		assertFalse(session.equals(UserSession.getSessionID(login)));
	}

	@Test
	public void registerFromLoginLandsOnNoCar() {
		Screens.backend();
		String phone = "13800000301";
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		// The intent is kept because receiveResult must get the same intent the login screen
		// started.
		Intent intent = next(login);
		RegisterActivity register = launch(RegisterActivity.class, intent);
		Screens.register(register, phone);
		// Registering ends with RESULT_OK and has already stored the user and car status 1001 in
		// the shared prefs the login screen reads.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(BackendServer.userId(phone), UserSession.getUserID(login));
		assertEquals(1001, PrefCache.getInstance(login).getInt("car_bind_status", 0));

		// The login screen routes on only when it receives the register result.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(NoCarActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		String phone = "13800000701";
		Screens.signIn(phone);
		UserSession.clearAllInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ResetLogInPasswordActivity reset = follow(login, ResetLogInPasswordActivity.class);
		((EditText) reset.findViewById(R.id.tv_registerActivity_username)).setText(phone);
		reset.findViewById(R.id.btn_registerActivity_verifyCode).performClick();
		// The reset screen asks for a code of kind 8003.
		await(() -> BackendServer.lastCode(phone, 8003) != null);
		((EditText) reset.findViewById(R.id.et_registerActivity_verifyCode)).setText(BackendServer.lastCode(phone, 8003));
		((EditText) reset.findViewById(R.id.tv_registerActivity_password)).setText("new777");
		reset.findViewById(R.id.btn_registerActivity_register).performClick();
		// A reset signs the user in and routes as a login does.
		assertEquals(NoCarActivity.class.getName(), next(reset).getComponent().getClassName());
		assertEquals(BackendServer.userId(phone), UserSession.getUserID(reset));

		// The old password now fails and the new one works, proving the server replaced it.
		logIn(login, phone, "abc123");
		awaitToast("Wrong password");
		logIn(login, phone, "new777");
		assertEquals(NoCarActivity.class.getName(), next(login).getComponent().getClassName());
	}
}
