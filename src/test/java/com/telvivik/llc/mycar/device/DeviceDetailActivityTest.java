/*
 * Tests the device detail screen and the password screen it starts, against the reset
 * BackendServer. A device is first bound through Devices.bind. The detail is then reached either
 * from the home devices tab or launched directly with the extras the screen reads. A filled bind
 * number marks the detail's data as loaded, so both paths wait for it. Password changes run in
 * ResetBindPwdActivity, launched from the intent the detail started for a result. Its result is
 * handed back by hand with receiveResult so that the detail refreshes its password label.
 */
package com.telvivik.llc.mycar.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/**
	 * car_type 1 and classify "1001" match the kind Devices.bind uses in these tests. The wait for
	 * a non-empty bind number means callers get a screen whose fields are already filled.
	 */
	private static DeviceDetailActivity detail(String uuid, String carId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("id", uuid).putExtra("car_id", carId)
				.putExtra("car_type", 1).putExtra("classify", "1001");
		DeviceDetailActivity screen = Screens.launch(DeviceDetailActivity.class, intent);
		Screens.await(() -> ((TextView) screen.findViewById(R.id.devicedetail_bindNumber)).length() > 0);
		return screen;
	}

	/**
	 * Throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Job 28: the my-car devices tab opens the detail; unbinding needs "delete" typed; the device leaves the tab. */
	@Test
	public void detailShowsMaskedIdAndUnbindsOnlyAfterDelete() {
		String phone = "13502802801";
		Screens.signIn(phone);
		Devices.bind("1001");
		HomeActivity home = Screens.launch(HomeActivity.class);
		home.findViewById(R.id.rb_home_mycar).performClick();
		Screens.await(() -> home.findViewById(R.id.rl_mycar_devices) != null && home.findViewById(R.id.rl_mycar_devices).isShown());
		home.findViewById(R.id.rl_mycar_devices).performClick();
		// Exactly one row is expected: the device just bound.
		Screens.await(() -> home.findViewById(R.id.ll_mydevices) != null && ((ViewGroup) home.findViewById(R.id.ll_mydevices)).getChildCount() == 1);
		((ViewGroup) home.findViewById(R.id.ll_mydevices)).getChildAt(0).performClick();
		DeviceDetailActivity screen = Screens.follow(home, DeviceDetailActivity.class);
		Screens.await(() -> text(screen, R.id.devicedetail_bindNumber).length() > 0);
		// The id extra carries the device uuid, which the mask check below is built from.
		String uuid = screen.getIntent().getStringExtra("id");
		// Shows the first three characters, six asterisks, then the last four; a uuid "ABCDEFGHIJ"
		// would appear as "ABC******GHIJ".
		assertEquals(uuid.substring(0, 3) + "******" + uuid.substring(uuid.length() - 4), text(screen, R.id.devicedetail_bindNumber));
		assertEquals("HSJ-100", text(screen, R.id.devicedetail_deviceType));
		assertEquals(screen.getString(R.string.deviceinfo_online), text(screen, R.id.devicedetail_online_state));
		// A device bound without a password shows the default-password label.
		assertEquals(screen.getString(R.string.deviceinfo_default_pwd), text(screen, R.id.devicedetail_bindPwd));

		screen.findViewById(R.id.devicedetail_btn_unbind).performClick();
		PopupWindow popup = Devices.popup();
		((EditText) popup.getContentView().findViewById(R.id.hint)).setText("remove");
		// "remove" is not accepted, so the screen stays open and the popup stays up.
		popup.getContentView().findViewById(R.id.positive_btn).performClick();
		assertFalse(screen.isFinishing());
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.hint)).setText(" De Lete ");
		// " De Lete " is accepted despite spaces and mixed case, so the confirmation tolerates
		// both.
		popup.getContentView().findViewById(R.id.positive_btn).performClick();
		Screens.await(screen::isFinishing);
		Screens.await(() -> ((ViewGroup) home.findViewById(R.id.ll_mydevices)).getChildCount() == 0);
	}

	/** Job 29: change (6 characters, not the old one) and reset of the device password; the detail shows each state. */
	@Test
	public void changesAndResetsDevicePassword() {
		String phone = "13502902901";
		Screens.signIn(phone);
		Devices.bind("1001");
		String carId = BackendServer.currentCarId(phone);
		// Recovers the uuid of the same device Devices.bind scanned from its QR code.
		String uuid = Devices.uuid(BackendServer.deviceCode("1001", true));
		DeviceDetailActivity screen = detail(uuid, carId);
		screen.findViewById(R.id.devicedetail_bindPwd).performClick();
		// Tapping the password row starts ResetBindPwdActivity for a result; the test then
		// launches that intent itself.
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ResetBindPwdActivity reset = Screens.launch(ResetBindPwdActivity.class, intent);
		EditText field = reset.findViewById(R.id.et_bind_pwd);
		String old = field.getText().toString();
		// The field opens prefilled with the current password, which is six characters long.
		assertEquals(6, old.length());

		field.setText("13579");
		reset.findViewById(R.id.btn_confirm_change).performClick();
		assertEquals(reset.getString(R.string.error_input_length), ShadowToast.getTextOfLatestToast());
		field.setText(old);
		reset.findViewById(R.id.btn_confirm_change).performClick();
		// Keeping the old value is refused with the same-password tip, after a five-character
		// value was refused for its length.
		assertEquals(reset.getString(R.string.deviceinfo_same_pwd_tips), ShadowToast.getTextOfLatestToast());
		// A six-character value that differs from the old one passes, letters included, and the
		// backend then holds it.
		field.setText("13579a");
		reset.findViewById(R.id.btn_confirm_change).performClick();
		Screens.await(reset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertEquals("13579a", BackendServer.devicePassword(uuid));
		// Delivering RESULT_OK makes the detail reload and switch to the custom-password label.
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
		Screens.await(() -> screen.getString(R.string.deviceinfo_define_pwd).equals(text(screen, R.id.devicedetail_bindPwd)));

		screen.findViewById(R.id.iv_bindpwd).performClick();
		Intent again = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The icon route passes the current password to the reset screen in the password extra.
		assertEquals("13579a", again.getStringExtra("password"));
		ResetBindPwdActivity second = Screens.launch(ResetBindPwdActivity.class, again);
		second.findViewById(R.id.btn_recovery).performClick();
		// A reset needs confirming with tv_sure in a popup; afterwards the backend holds an empty
		// password, which the detail shows as the default.
		Devices.popup().getContentView().findViewById(R.id.tv_sure).performClick();
		Screens.await(second::isFinishing);
		assertEquals("", BackendServer.devicePassword(uuid));
		shadowOf(screen).receiveResult(again, Activity.RESULT_OK, null);
		Screens.await(() -> screen.getString(R.string.deviceinfo_default_pwd).equals(text(screen, R.id.devicedetail_bindPwd)));
	}
}
