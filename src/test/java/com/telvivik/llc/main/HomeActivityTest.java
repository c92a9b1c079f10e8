/*
 * Signs in a user with a car and a device, launches HomeActivity and clicks each bottom tab in
 * turn. After each click exactly one fragment may be visible, and it must be that tab's. The
 * clicks must post the expected String events on the default EventBus, and logging out from
 * SettingsActivity must close the home screen.
 */
package com.telvivik.llc.main;

import android.support.v4.app.Fragment;

import com.telvivik.llc.R;
import com.telvivik.llc.main.fragment.MainFragment;
import com.telvivik.llc.mycar.MyCarFragment;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.tools.fragment.ToolsFragment;
import com.telvivik.llc.trace.TraceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Records the String events posted on the bus. */
	public static class Events {
		/**
		 * Filled by EventBus through onEvent(String), in posting order.
		 */
		public final List<String> seen = new ArrayList<String>();

		public void onEvent(String event) {
			seen.add(event);
		}
	}

	private final Events events = new Events();

	@After
	public void tearDown() {
		// The default bus outlives the test, so the subscriber is removed after each run.
		EventBus.getDefault().unregister(events);
	}

	@Test
	public void tabsShowTheirScreensPostTheirEventsAndLogoutClosesHome() {
		String user = signIn("13800100010");
		BackendServer.giveCar(user, "HSJ160800001");
		HomeActivity home = launch(HomeActivity.class);
		// Registered after launch so only events from the tab clicks are recorded.
		EventBus.getDefault().register(events);
		assertTrue(shown(home) instanceof MainFragment);

		int[] tabs = { R.id.rb_home_trace, R.id.rb_home_tools, R.id.rb_home_mycar, R.id.rb_home_timeline };
		Class<?>[] screens = { TraceFragment.class, ToolsFragment.class, MyCarFragment.class, MainFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// An always-true condition makes await run the main looper once, which commits the
			// pending fragment transaction.
			await(() -> true); // runs the fragment transaction
			assertTrue(screens[i].isInstance(shown(home)));
		}
		// Four clicks post three events: the tools tab posts none.
		assertEquals(Arrays.asList("switch_tab_track", "switch_tab_mycar", "switch_tab_llc"), events.seen);

		SettingsActivity settings = launch(SettingsActivity.class);
		settings.findViewById(R.id.activity_settting_logout_btn).performClick();
		await(home::isFinishing);
	}

	private static Fragment shown(HomeActivity home) {
		// Fails if more than one fragment is visible; returns null when none is.
		Fragment visible = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertTrue("one tab shown", visible == null);
				visible = f;
			}
		}
		return visible;
	}
}
