package com.telvivik.llc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivik.llc.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The app's start on its host, Robolectric: starts the stand-in server, launches StartActivity, lets it route, prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		Screens.backend();
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next;
		while ((next = route(screen)) != null) {
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	/** Runs the screen's pending work and returns the screen it started, if it finished for it. */
	static Intent route(Activity screen) {
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next != null && screen.isFinishing() ? next : null;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
