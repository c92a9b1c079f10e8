package com.telvivik.llc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivik.llc.account.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run the main looper, follow the screens the app starts, read what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until cond holds; answers from the stand-in server arrive from worker threads. */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the stand-in server (once per class loader) and points the app at it. */
	public static void backend() {
		try {
			BackendServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Restarts the stand-in server afresh (no users, no device bound): its state outlives a test in the same class loader. */
	public static void freshBackend() {
		BackendServer.stop();
		backend();
	}

	/** Registers a new user through the register screen, which signs them in; returns the user id. */
	public static String signIn(String phone) {
		backend();
		register(launch(RegisterActivity.class), phone);
		return BackendServer.userId(phone);
	}

	/** Fills the register screen with the phone, the SMS code the server sent and the password "abc123", and registers. */
	public static void register(RegisterActivity register, String phone) {
		((EditText) register.findViewById(R.id.tv_registerActivity_username)).setText(phone);
		register.findViewById(R.id.btn_registerActivity_verifyCode).performClick();
		await(() -> BackendServer.lastCode(phone, 8001) != null);
		((EditText) register.findViewById(R.id.et_registerActivity_verifyCode)).setText(BackendServer.lastCode(phone, 8001));
		((EditText) register.findViewById(R.id.tv_registerActivity_password)).setText("abc123");
		register.findViewById(R.id.btn_registerActivity_register).performClick();
		await(register::isFinishing);
	}

	/** Signs a registered user in again through the login screen (password login), e.g. to pick up a change made on the server. */
	public static void logIn(String phone, String password) {
		com.telvivik.llc.account.LoginActivity login = launch(com.telvivik.llc.account.LoginActivity.class);
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText(phone);
		((EditText) login.findViewById(R.id.tv_loginActivity_password)).setText(password);
		login.findViewById(R.id.btn_loginActivity_login).performClick();
		await(login::isFinishing);
	}

	/** Renews PrefCache's singleton, which would otherwise keep the preferences of the previous test in this class loader. */
	public static void freshPrefs() {
		try {
			java.lang.reflect.Field instance = com.telvivik.llc.utils.prefs.PrefCache.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// bound to this test's application at once, before a screen left from an earlier test asks for it with its own
		com.telvivik.llc.utils.prefs.PrefCache.getInstance(RuntimeEnvironment.getApplication());
	}

	public static <T extends Activity> T launch(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to start another one and returns that intent. */
	public static Intent next(Activity from) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the screen to start the given one, and launches it with the intent it was given. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = next(from);
		assertNotNull(intent.getComponent());
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + screen.getName());
		}
		return launch(screen, intent);
	}

	/** The texts the screen shows, one a line. */
	public static String text(Activity screen) {
		StringBuilder out = new StringBuilder();
		text(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void text(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
