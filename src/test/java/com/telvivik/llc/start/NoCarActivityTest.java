/*
 * Taps each of the no-car screen's three entries in turn. It checks that each one starts its own
 * screen with the no_car flag set, then launches that screen with the intent it was given.
 */
package com.telvivik.llc.start;

import android.app.Activity;
import android.content.Intent;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.AddMainCarActivity;
import com.telvivik.llc.mycar.AddOtherCarActivity;
import com.telvivik.llc.mycar.device.BindDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoCarActivityTest {

	@Before
	public void freshPrefs() {
		Screens.freshPrefs();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void entriesOpenAddCarFollowCarAndBindDevice() {
		Screens.signIn("13800000901");
		NoCarActivity noCar = Screens.launch(NoCarActivity.class);
		// The ids and screens arrays are paired by index, so a new entry needs its target class at
		// the same position in screens.
		int[] ids = {R.id.ll_addcar, R.id.ll_addohtercar, R.id.ll_fastadd};
		Class<?>[] screens = {AddMainCarActivity.class, AddOtherCarActivity.class, BindDeviceActivity.class};
		for (int i = 0; i < ids.length; i++) {
			noCar.findViewById(ids[i]).performClick();
			Intent intent = Screens.next(noCar);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("no_car", false));
			// Launching each target shows that it accepts the intent the no-car screen built. The
			// loop then goes on tapping the same no-car screen.
			Screens.launch((Class<? extends Activity>) screens[i], intent);
		}
	}
}
