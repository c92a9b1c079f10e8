/*
 * Runs the device-binding screen end to end under Robolectric against an in-process BackendServer,
 * which is reset before each test. Each test signs a phone number in, reaches BindDeviceActivity,
 * and points the scan at a generated QR text with Devices.aim. It then taps scan and answers the
 * password popup through Devices.answer. Assertions read toasts, the backend's current car and
 * PrefCache. Order matters: aim must come before the scan tap, and the popup must be showing
 * before answer reads it, which is why every scan is followed by an await on Devices.popup().
 */
package com.telvivik.llc.mycar.device;

import android.content.Intent;
import android.view.ViewGroup;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

	/**
	 * Without the reset, cars and bindings left by one test would decide the outcome of the next;
	 * each test also signs in with its own phone number.
	 */
	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/** Job 27: from the no-car screen, a device with a password asks for it, binds, and the app goes home; scanning it again is refused. */
	@Test
	public void bindsScannedDeviceWithPasswordAndRefusesItTwice() {
		String phone = "13502702701";
		Screens.signIn(phone);
		NoCarActivity noCar = Screens.launch(NoCarActivity.class);
		noCar.findViewById(R.id.ll_fastadd).performClick();
		BindDeviceActivity bind = Screens.follow(noCar, BindDeviceActivity.class);
		// passwordCode returns the first listed code whose device has a non-empty password, or
		// null if there is none. uuid keeps everything after the first '-', and that uuid is later
		// used to fetch the right password from the backend.
		String code = Devices.passwordCode(), uuid = Devices.uuid(code);
		Devices.aim(code);
		bind.findViewById(R.id.btn_bindDevice_scan).performClick();
		Screens.await(() -> Devices.popup() != null && Devices.popup().isShowing());

		// Five characters fail the length check before any request is made, so the length toast
		// appears and the phone still has no car.
		Devices.answer("24681");
		assertEquals(bind.getString(R.string.error_input_length), ShadowToast.getTextOfLatestToast());
		assertNull(BackendServer.currentCarId(phone));

		// Answering with the backend's own password for this uuid lets the bind succeed;
		// Screens.next then yields the intent the bind screen started.
		Devices.answer(BackendServer.devicePassword(uuid));
		Intent home = Screens.next(bind);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(bind.isFinishing());
		// Both the bind screen and the no-car screen finish, so going back from home does not
		// return to the no-car flow.
		assertTrue(noCar.isFinishing());
		// The test checks the exact value stored under car_bind_status; 0 would mean the bind
		// wrote nothing there.
		assertEquals(1003, PrefCache.getInstance(bind).getInt("car_bind_status", 0));
		assertNotNull(BackendServer.currentCarId(phone));

		// The second screen is opened for the car just created, passed as the car_id extra.
		Intent again = new Intent(bind, BindDeviceActivity.class).putExtra("car_id", BackendServer.currentCarId(phone));
		BindDeviceActivity second = Screens.launch(BindDeviceActivity.class, again);
		// Waits until the new screen has loaded the car's device type and its hsjUUID matches the
		// scanned uuid, so the rescan is judged against the bound device.
		Screens.await(() -> PrefCache.getInstance(second).getDeviceType() != null && uuid.equals(PrefCache.getInstance(second).getDeviceType().hsjUUID));
		second.findViewById(R.id.btn_bindDevice_scan).performClick();
		// A rescan of the same code ends in the already-bound toast, and the screen stays open.
		Screens.await(() -> bind.getString(R.string.deviceinfo_has_been_bind).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	/** Job 27 from My car → Devices → add: a device bound with its password appears in the devices tab. */
	@Test
	public void passwordDeviceBoundFromDevicesTabIsListed() {
		String phone = "13502702704";
		Screens.signIn(phone);
		// Here the user already has a car, given straight through the backend, and the device is
		// added from the home screen instead of the no-car flow.
		BackendServer.giveCar(phone, null);
		HomeActivity home = Screens.launch(HomeActivity.class);
		home.findViewById(R.id.rb_home_mycar).performClick();
		// Each view is awaited before it is clicked because the tabs fill in asynchronously; the
		// null check covers a view that is not there yet.
		Screens.await(() -> home.findViewById(R.id.rl_mycar_devices) != null && home.findViewById(R.id.rl_mycar_devices).isShown());
		home.findViewById(R.id.rl_mycar_devices).performClick();
		Screens.await(() -> home.findViewById(R.id.btn_add_device) != null && home.findViewById(R.id.btn_add_device).isShown());
		home.findViewById(R.id.btn_add_device).performClick();
		BindDeviceActivity bind = Screens.follow(home, BindDeviceActivity.class);
		String code = Devices.passwordCode();
		Devices.aim(code);
		bind.findViewById(R.id.btn_bindDevice_scan).performClick();
		Screens.await(() -> Devices.popup() != null && Devices.popup().isShowing());
		Devices.answer(BackendServer.devicePassword(Devices.uuid(code)));
		// Success here is judged by the bind screen finishing and the home devices list then
		// holding exactly one row.
		Screens.await(bind::isFinishing);
		Screens.await(() -> ((ViewGroup) home.findViewById(R.id.ll_mydevices)).getChildCount() == 1);
	}

	/** Refusals: the password must have exactly 6 characters and be the device's; a device bound to another user's car is refused with the server's message. */
	@Test
	public void refusesShortOrWrongPasswordAndDeviceBoundElsewhere() {
		Screens.signIn("13502702702");
		// The first user binds the password-free device of kind "1001". deviceCode with true gives
		// the same code Devices.bind scanned, so the second user scans a device that is already
		// bound elsewhere.
		Devices.bind("1001");
		String other = BackendServer.deviceCode("1001", true);
		Screens.signIn("13502702703");
		BindDeviceActivity bind = Screens.launch(BindDeviceActivity.class);
		Devices.aim(other);
		bind.findViewById(R.id.btn_bindDevice_scan).performClick();
		// The toast text comes from the backend's reply rather than a string resource, so it is
		// compared literally.
		Screens.await(() -> "This device is bound to another car".equals(ShadowToast.getTextOfLatestToast()));

		Devices.aim(Devices.passwordCode());
		bind.findViewById(R.id.btn_bindDevice_scan).performClick();
		Screens.await(() -> Devices.popup() != null && Devices.popup().isShowing());
		// Seven characters are refused by the same length check as five, showing that it requires
		// exactly six, not at least six.
		Devices.answer("2468100");
		assertEquals(bind.getString(R.string.error_input_length), ShadowToast.getTextOfLatestToast());
		Devices.answer("135791");
		// Six characters pass the local check, so the request reaches the backend, which rejects
		// the mismatch; await is needed because this toast appears only after the reply.
		Screens.await(() -> "Wrong device password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
	}
}
