package com.telvivik.llc.tools;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.tools.bean.NewToolBean;
import com.telvivik.llc.tools.fragment.ToolsFragment;
import com.telvivik.llc.utils.prefs.PrefCache;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

/** Tools-test helpers: a signed-in user whose car has devices bound through BindDeviceActivity, and the tools tab. */
public final class ToolsTesting {

	private ToolsTesting() {
	}

	/** Registers the phone and binds one password-free device of each kind ("1001", "2001", "3001", "4001") by scanning its code. */
	public static void user(String phone, String... kinds) {
		// PrefCache keeps one instance per class loader, so an earlier test's caches would show through
		PrefCache cache = PrefCache.getInstance(RuntimeEnvironment.getApplication());
		cache.clearDeviceList();
		cache.clearToolsSet();
		cache.clearShotInfo();
		cache.clearPhotoSetting();
		cache.clearVideoSetting();
		Screens.signIn(phone);
		for (int i = 0; i < kinds.length; i++) {
			String qr = BackendServer.deviceCode(kinds[i], true);
			BackendServer.freeDevice(qr);
			QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage(qr);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class).putExtra("no_car", i == 0);
			cache.clearDeviceList();
			BindDeviceActivity bind = Screens.launch(BindDeviceActivity.class, intent);
			// the screen reloads the device list first; scanning before that answer lands would race with it
			Screens.await(() -> cache.getDeviceType() != null);
			bind.findViewById(R.id.btn_bindDevice_scan).performClick();
			try {
				Screens.await(bind::isFinishing);
			} catch (AssertionError e) {
				throw new AssertionError("bind of " + qr + " did not finish; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; image " + QrCodeUtils.scanImagePath);
			}
			final String kind = kinds[i];
			Screens.await(() -> has(PrefCache.getInstance(bind).getDeviceType(), kind));
		}
	}

	public static boolean has(DeviceListBean d, String kind) {
		return d != null && ("1001".equals(kind) ? d.hasHsj : "2001".equals(kind) ? d.hasObd : "3001".equals(kind) ? d.hasCenterControl : d.hasDvr);
	}

	public static ToolsFragment tools(HomeActivity home) {
		home.findViewById(R.id.rb_home_tools).performClick();
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof ToolsFragment) return (ToolsFragment) f;
		throw new AssertionError("no tools tab");
	}

	public static ListView grid(ToolsFragment tools) {
		return (ListView) tools.getView().findViewById(R.id.listview);
	}

	/** The tile types in grid order. */
	public static List<String> tiles(ToolsFragment tools) {
		List<String> out = new ArrayList<String>();
		ListView grid = grid(tools);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((NewToolBean) grid.getAdapter().getItem(i)).getType());
		return out;
	}

	/** Waits for the screen to start the given one (skipping others it started) and launches it. */
	public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> screen) {
		final Intent[] next = new Intent[1];
		Screens.await(() -> {
			for (Intent i; (i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) next[0] = i;
			return next[0] != null;
		});
		return Screens.launch(screen, next[0]);
	}

	/** Taps the tile of a type. */
	public static void tap(ToolsFragment tools, String type) {
		ListView grid = grid(tools);
		int i = tiles(tools).indexOf(type);
		if (i < 0) throw new AssertionError("no tile " + type + " in " + tiles(tools));
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_background).performClick();
	}
}
