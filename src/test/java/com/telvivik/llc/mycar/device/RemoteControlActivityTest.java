/*
 * Tests the remote-control grid, its result and status screens, and the settings switches that
 * decide which commands the grid shows. Commands are found by their displayed titles, read through
 * fresh adapter views, so the tests rely on grid positions only where the order itself is
 * asserted. The status helper opens ObdRemoteControlStatusActivity from a given remote screen and
 * returns its tip text.
 */
package com.telvivik.llc.mycar.device;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {

	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/**
	 * Collects tv_title from every adapter position in order, so the list's indexes match the
	 * grid's.
	 */
	private static List<String> buttons(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title)).getText().toString());
		return out;
	}

	private static String status(RemoteControlActivity remote) {
		Button status = remote.findViewById(R.id.btn_controlStatus);
		// The status button's text stays empty until the screen fills it, so the click waits for
		// that first.
		Screens.await(() -> status.getText().length() > 0);
		status.performClick();
		ObdRemoteControlStatusActivity screen = Screens.follow(remote, ObdRemoteControlStatusActivity.class);
		return ((TextView) screen.findViewById(R.id.tv_resultTip)).getText().toString();
	}

	/** Job 31: a command opens the result screen; the status screen then shows the new lock state. */
	@Test
	public void commandShowsResultAndStatusFollows() {
		Screens.signIn("13503103101");
		Devices.bind("2001");
		RemoteControlActivity remote = Screens.launch(RemoteControlActivity.class);
		// Before any command, the status reads controlStatus1.
		assertEquals(remote.getString(R.string.controlStatus1), status(remote));

		GridView grid = remote.findViewById(R.id.gv);
		// indexOf returns -1 if the unlock title is missing, in which case the getView call below
		// would fail.
		int unlock = buttons(grid).indexOf(remote.getString(R.string.openLock));
		grid.getAdapter().getView(unlock, null, grid).findViewById(R.id.ll_rootView).performClick();
		ObdRemoteControlResultActivity result = Screens.follow(remote, ObdRemoteControlResultActivity.class);
		assertEquals(remote.getString(R.string.hadOpenLockStatus), ((TextView) result.findViewById(R.id.tv_resultTip)).getText().toString());

		// A newly launched remote screen fetches the state again, and its status now reads
		// controlStatus2.
		assertEquals(remote.getString(R.string.controlStatus2), status(Screens.launch(RemoteControlActivity.class)));
	}

	/** The grid shows only the commands switched on in the settings screen, in a fixed order, and rebuilds when one changes. */
	@Test
	public void buttonsFollowSettingSwitches() {
		Screens.signIn("13503103102");
		Devices.bind("2001");
		RemoteControlActivity remote = Screens.launch(RemoteControlActivity.class);
		GridView grid = remote.findViewById(R.id.gv);
		List<String> all = buttons(grid);
		// With every switch on, the five commands start with closeLock and end with findCar.
		assertEquals(5, all.size());
		assertEquals(remote.getString(R.string.closeLock), all.get(0));
		assertEquals(remote.getString(R.string.findCar), all.get(4));

		RemoteControlSettingActivity setting = Screens.launch(RemoteControlSettingActivity.class);
		((CheckBox) setting.findViewById(R.id.cb_openWindow)).setChecked(false);
		((CheckBox) setting.findViewById(R.id.cb_findCar)).setChecked(false);
		// The same grid is read again without relaunching, which shows it rebuilt as soon as the
		// checkboxes changed.
		List<String> shown = buttons(grid);
		assertEquals(3, shown.size());
		assertEquals(false, shown.contains(remote.getString(R.string.openWindow)));
		assertEquals(false, shown.contains(remote.getString(R.string.findCar)));

		((CheckBox) setting.findViewById(R.id.cb_findCar)).setChecked(true);
		// findCar, last in the fixed order, comes back at the end of the four.
		assertEquals(remote.getString(R.string.findCar), buttons(grid).get(3));
		// A new screen reads the same saved switches, so it also shows four commands.
		assertEquals(4, buttons(Screens.launch(RemoteControlActivity.class).findViewById(R.id.gv)).size());
	}
}
