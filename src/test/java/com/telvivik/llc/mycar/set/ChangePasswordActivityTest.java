/*
 * Tests ChangePasswordActivity in the two modes chosen by the type extra. Type 1 changes the login
 * password using an SMS code; type 2 sets or changes the six-digit track password kept in
 * UserSession. submit clears toast state, fills the three fields and taps done, so each call
 * returns only the toast that tap caused. The second test walks through each local rule the screen
 * checks before sending anything.
 */
package com.telvivik.llc.mycar.set;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/**
	 * Any screen opened this way reads only the type extra; type 3, tried at the end, makes it
	 * finish at once.
	 */
	static ChangePasswordActivity open(int type) {
		return Screens.launch(ChangePasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("type", type));
	}

	/** Fills old / new / confirm, taps done and returns the toast shown (null for none). */
	static String submit(ChangePasswordActivity screen, String old, String pwd, String confirm) {
		// Clearing earlier toasts makes a tap that shows none return null instead of a stale
		// message.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.tv_changePassword_oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.tv_changePassword_newPassword)).setText(pwd);
		((EditText) screen.findViewById(R.id.tv_changePassword_oldPasswordConfirm)).setText(confirm);
		screen.findViewById(R.id.change_pwd_editDone).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Job 34: the login password changes with an SMS code; the track password is set, then changed, in 6 digits. */
	@Test
	public void changesLoginPasswordAndSetsTrackPassword() {
		String phone = "13503403401";
		Screens.signIn(phone);
		ChangePasswordActivity login = open(1);
		login.findViewById(R.id.tv_get_verifyCode).performClick();
		// Waits until the backend has issued a code for this phone under request kind 8004, then
		// types that code in.
		Screens.await(() -> BackendServer.lastCode(phone, 8004) != null);
		((EditText) login.findViewById(R.id.et_verifyCode)).setText(BackendServer.lastCode(phone, 8004));
		submit(login, "abc123", "xyz789", "xyz789");
		Screens.await(login::isFinishing);
		// With a valid code, a six-character new password and a matching confirm, the screen
		// finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		ChangePasswordActivity track = open(2);
		// An empty old password is accepted while no track password exists yet.
		submit(track, "", "135790", "135790");
		Screens.await(track::isFinishing);
		assertEquals("135790", UserSession.getTracePWD(track));
		ChangePasswordActivity change = open(2);
		// Once a track password is set, changing it requires giving the current one as the old
		// password.
		submit(change, "135790", "246802", "246802");
		Screens.await(change::isFinishing);
		assertEquals("246802", UserSession.getTracePWD(change));
	}

	/** The checks before each request: required fields, lengths (at least 6 for login, exactly 6 for track), old differs from new, confirm matches. */
	@Test
	public void passwordChecksStopBadInput() {
		Screens.signIn("13503403402");
		ChangePasswordActivity login = open(1);
		// The verify code is checked before anything else, even when every other field is valid.
		assertEquals(login.getString(R.string.code) + login.getString(R.string.toast_not_null), submit(login, "abc123", "xyz789", "xyz789"));
		((EditText) login.findViewById(R.id.et_verifyCode)).setText("123456");
		assertEquals(login.getString(R.string.phone_oldPassword_empty), submit(login, "", "xyz789", "xyz789"));
		assertEquals(login.getString(R.string.toast_pwd_length), submit(login, "abc123", "xyz78", "xyz78"));
		assertEquals(login.getString(R.string.deviceinfo_same_pwd_tips), submit(login, "abc123", "abc123", "abc123"));
		// "xyz 789" passes the length rule but contains a space, so it hits the input-limit rule.
		assertEquals(login.getString(R.string.common_input_limit), submit(login, "abc123", "xyz 789", "xyz 789"));
		assertEquals(login.getString(R.string.phone_password_notSame), submit(login, "abc123", "xyz789", "xyz788"));
		assertFalse(login.isFinishing());

		ChangePasswordActivity track = open(2);
		assertEquals(track.getString(R.string.error_input_length), submit(track, "", "13579", "13579"));
		assertEquals(track.getString(R.string.phone_password_notSame), submit(track, "", "135790", "135791"));
		((EditText) track.findViewById(R.id.tv_changePassword_newPassword)).setText("1357902");
		// The new-password field holds at most six characters, so "1357902" is cut to six.
		assertEquals(6, ((EditText) track.findViewById(R.id.tv_changePassword_newPassword)).length());
		UserSession.setTracePWD(track, "135790");
		// With a stored track password, a five-character old password fails the length check.
		assertEquals(track.getString(R.string.error_input_length), submit(track, "13579", "246802", "246802"));
		assertFalse(track.isFinishing());
		assertTrue(open(3).isFinishing());
	}
}
