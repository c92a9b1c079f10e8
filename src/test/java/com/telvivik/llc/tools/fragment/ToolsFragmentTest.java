/*
 * Drives the tools grid of the home screen through a fake backend in Robolectric and checks which
 * tiles the bound devices produce, what a tap opens, and how taps reorder the grid. ToolsTesting
 * sets up the user and devices, reads the grid's tile keys in order, and taps tiles; Screens
 * launches activities, reads the next started intent and polls until a condition holds. A settings
 * screen toggles tiles and must survive a device-list reload. A freed device collapses the grid to
 * one tile whose prompt leads to adding a car or binding a device again.
 */
package com.telvivik.llc.tools.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.AddMainCarActivity;
import com.telvivik.llc.tools.ToolsTesting;
import com.telvivik.llc.tools.activity.NewRemoteCameraActivity;
import com.telvivik.llc.tools.activity.NewToolsSetActivity;
import com.telvivik.llc.tools.activity.UnbindDeviceActivity;
import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.utils.CarInfoHelper;
import com.telvivik.llc.utils.prefs.PrefCache;

import server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

	/** Job 42: the grid holds the bound device's tiles, a tap opens its screen, and used tiles move first. */
	@Test
	public void gridShowsTheDeviceTilesSortedByUse() {
		// Creates the user on the fake server with one device code; the expected tile set below
		// follows from that code alone.
		ToolsTesting.user("13800420001", "1001");
		HomeActivity home = Screens.launch(HomeActivity.class);
		ToolsFragment tools = ToolsTesting.tools(home);
		// Seven tiles exactly, so any extra or missing tile for this device fails here before the
		// contents check.
		assertEquals(7, ToolsTesting.tiles(tools).size());
		assertTrue(ToolsTesting.tiles(tools).containsAll(Arrays.asList("illegal", "hsj_shot", "hsj_crash", "hsj_event", "hsj_cloud", "hsj_friend", "hsj_antiTheft")));
		ToolsTesting.tap(tools, "hsj_shot");
		// The camera screen is opened with the device code the user was given as its classify
		// extra, so a tile forwards the code of the device it belongs to.
		assertEquals("1001", ToolsTesting.follow(home, NewRemoteCameraActivity.class).getIntent().getStringExtra("classify"));
		// Tapping the friend tile twice and the shot tile once gives use counts of 2 and 1, with
		// every other tile at 0.
		ToolsTesting.tap(tools, "hsj_friend");
		ToolsTesting.tap(tools, "hsj_friend");
		// The grid only re-sorts when this string event arrives on the default EventBus;
		// afterwards friend (2 uses) must come before shot (1 use), and both before the unused
		// tiles.
		EventBus.getDefault().post("update_tools_visible");
		assertEquals(Arrays.asList("hsj_friend", "hsj_shot"), ToolsTesting.tiles(tools).subList(0, 2));
		// the crash-video page gets the user's token and session over https
		ToolsTesting.tap(tools, "hsj_crash");
		assertEquals("https", Screens.next(home).getData().getScheme());
	}

	/** Job 43: a switch turned off hides its tile and stays off after the device list reloads; use counts survive. */
	@Test
	public void switchOffHidesTileAndSticks() {
		// Two device codes; a zk_friend tile appears on the grid, so the switch tested below
		// exists for this user.
		ToolsTesting.user("13800430001", "1001", "3001");
		HomeActivity home = Screens.launch(HomeActivity.class);
		ToolsFragment tools = ToolsTesting.tools(home);
		assertTrue(ToolsTesting.tiles(tools).contains("zk_friend"));
		// One use on zk_cloud, so it should sort first once the grid is rebuilt after the reload.
		ToolsTesting.tap(tools, "zk_cloud");
		// The add button on the fragment's own view opens the tile settings screen, followed below
		// as NewToolsSetActivity.
		tools.getView().findViewById(R.id.iv_add).performClick();
		NewToolsSetActivity set = ToolsTesting.follow(home, NewToolsSetActivity.class);
		CheckBox zkFriend = set.findViewById(R.id.cb_zk_friend);
		assertTrue(zkFriend.isChecked());
		// Unchecking a switch takes effect on the grid at once, without a reload.
		zkFriend.performClick();
		assertFalse(ToolsTesting.tiles(tools).contains("zk_friend"));
		// Holds the current adapter so the wait below can tell when the reload has installed a new
		// one.
		ListAdapter before = ToolsTesting.grid(tools).getAdapter();
		CarInfoHelper.getUserDeviceList(home);
		Screens.await(() -> ToolsTesting.grid(tools).getAdapter() != before);
		assertFalse(ToolsTesting.tiles(tools).contains("zk_friend"));
		assertEquals("zk_cloud", ToolsTesting.tiles(tools).get(0));
		// A newly launched settings screen reads the stored switch state, so an unchecked box here
		// shows the choice was persisted and not just held in the first screen.
		assertFalse(((CheckBox) Screens.launch(NewToolsSetActivity.class).findViewById(R.id.cb_zk_friend)).isChecked());

		// a changed device list (the default car now holds an OBD box) rebuilds the grid from the new devices
		BackendServer.giveCar("13800430001", BackendServer.deviceCode("2001", true).substring(7));
		CarInfoHelper.getUserDeviceList(home);
		Screens.await(() -> ToolsTesting.tiles(tools).contains("obd"));
		// The old device's tiles drop out once the grid follows the new device list.
		assertFalse(ToolsTesting.tiles(tools).contains("zk_cloud"));
	}

	/** Job 44: once the car has no device every tile opens the prompt, which offers adding a car or binding a device. */
	@Test
	public void noDevicePromptBindsADevice() {
		ToolsTesting.user("13800440001", "1001");
		// The code of the user's own device, kept so the same device can be bound again later
		// through the QR scan.
		String qr = BackendServer.deviceCode("1001", true);
		BackendServer.freeDevice(qr);
		HomeActivity home = Screens.launch(HomeActivity.class);
		ToolsFragment tools = ToolsTesting.tools(home);
		// Waits for the stored bind status to reach the value the test expects and for a primary
		// car id to be stored, since the reload needs that car.
		Screens.await(() -> PrefCache.getInstance(home).getInt("car_bind_status", 0) == 1002 && !PrefCache.getInstance(home).getString("Primary_carId", "").isEmpty());
		CarInfoHelper.getUserDeviceList(home);
		// With no device only the illegal tile is left, and tapping it opens the prompt screen.
		Screens.await(() -> ToolsTesting.tiles(tools).equals(Arrays.asList("illegal")));
		ToolsTesting.tap(tools, "illegal");
		UnbindDeviceActivity prompt = ToolsTesting.follow(home, UnbindDeviceActivity.class);
		prompt.findViewById(R.id.ll_add_car).performClick();
		// The add-car option starts AddMainCarActivity directly from the prompt.
		assertEquals(AddMainCarActivity.class.getName(), Screens.next(prompt).getComponent().getClassName());
		prompt.findViewById(R.id.ll_bind_device).performClick();
		Intent bindIntent = Screens.next(prompt);
		// Robolectric does not start the next activity by itself, so the bind screen is launched
		// by hand with the prompt's intent.
		BindDeviceActivity bind = Screens.launch(BindDeviceActivity.class, bindIntent);
		// Points the scanner's static image path at a QR image made from the freed device's code,
		// so the scan button finds that code.
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage(qr);
		bind.findViewById(R.id.btn_bindDevice_scan).performClick();
		Screens.await(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The bind request the prompt built carries the id of the user's current car.
		assertEquals(BackendServer.currentCarId("13800440001"), bindIntent.getStringExtra("car_id"));
		// Hands the bind result back to the prompt by hand; an OK result makes the prompt finish.
		shadowOf(prompt).receiveResult(bindIntent, Activity.RESULT_OK, null);
		assertTrue(prompt.isFinishing());
		// Binding again restores the device's tiles, and the shot tile once more opens the camera
		// screen.
		Screens.await(() -> ToolsTesting.tiles(tools).contains("hsj_shot"));
		ToolsTesting.tap(tools, "hsj_shot");
		assertEquals(NewRemoteCameraActivity.class.getName(), Screens.next(home).getComponent().getClassName());
	}

	/** Tiles and switch groups follow the devices: OBD and DVR give their tiles (DVR has no cloud or friend tile); a switch hides its tile. */
	@Test
	public void tilesAndSwitchesFollowTheDevices() {
		ToolsTesting.user("13800420002", "2001", "4001");
		HomeActivity home = Screens.launch(HomeActivity.class);
		ToolsFragment tools = ToolsTesting.tools(home);
		// Six tiles for these two codes, and none from the cloud or friend group.
		assertEquals(6, ToolsTesting.tiles(tools).size());
		assertTrue(ToolsTesting.tiles(tools).containsAll(Arrays.asList("illegal", "obd", "dvr_shot", "dvr_crash", "dvr_event", "dvr_antiTheft")));
		NewToolsSetActivity set = Screens.launch(NewToolsSetActivity.class);
		// Only the groups for the bound device kinds are shown on the settings screen; the other
		// two stay GONE.
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_obd_set).getVisibility());
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_dvr_set).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.ll_hsj_set).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.ll_zk_set).getVisibility());
		set.findViewById(R.id.cb_illegal).performClick();
		set.findViewById(R.id.cb_obd).performClick();
		// Illegal and obd are switched off, so only the four dvr tiles remain; they are sorted
		// first so that use order does not matter.
		assertEquals(Arrays.asList("dvr_shot", "dvr_crash", "dvr_event", "dvr_antiTheft"), sorted(ToolsTesting.tiles(tools)));
	}

	/**
	 * Copies the list and orders it by position in a fixed dvr order; a tile not in that order
	 * gets index -1 and sorts first, which makes the assertion fail on it.
	 */
	private static java.util.List<String> sorted(java.util.List<String> l) {
		java.util.List<String> out = new java.util.ArrayList<String>(l);
		out.sort(java.util.Comparator.comparing(t -> Arrays.asList("dvr_shot", "dvr_crash", "dvr_event", "dvr_antiTheft").indexOf(t)));
		return out;
	}
}
