/*
 * Robolectric tests of the version check started from the settings screen's update row. Accepting
 * the popup starts UpdateDownloadService with url and fileName extras, and running that service
 * queues one DownloadManager request whose id it keeps in its private "UpdateDownloadService"
 * preferences under the URL. A second test starts the service by hand with a market: address and
 * expects an activity opened on it. A third sets the installed version name to the server's and
 * expects the check to end with no popup.
 */
package com.telvivik.llc.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.device.Devices;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.service.UpdateDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

	/**
	 * Runs before each test, so every test starts against a freshly prepared backend.
	 */
	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/** Job 35: a newer version shows the dialog; accepting starts the download service, which queues the stand-in's file. */
	@Test
	public void newerVersionDownloadsThroughService() {
		Screens.signIn("13503503501");
		SettingsActivity settings = Screens.launch(SettingsActivity.class);
		settings.findViewById(R.id.activity_settting_updateVersion_layout).performClick();
		// The popup comes after the check answers, so the test waits until it is showing rather
		// than asserting right after the click.
		Screens.await(() -> Devices.popup() != null && Devices.popup().isShowing());
		Devices.popup().getContentView().findViewById(R.id.positive_btn).performClick();

		// getNextStartedService takes the oldest intent off the shadow application's queue, so the
		// second check's intent below is read on its own.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Built from the test server's base URL, so the expectation holds wherever that server
		// runs.
		String url = BackendServer.baseUrl() + "/llc-webapp/files/llc-update.apk";
		assertEquals(UpdateDownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals(url, start.getStringExtra("url"));
		assertEquals("llc-update.apk", start.getStringExtra("fileName"));

		// create() then startCommand(flags 0, startId 1) runs the service on the captured intent,
		// as the system would after startService.
		Robolectric.buildService(UpdateDownloadService.class, start).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(dm);
		assertEquals(1, shadow.getRequestCount());
		// The id is read from the service's preferences keyed by the URL; the -1 default finds no
		// request, so a missing key fails the checks below.
		DownloadManager.Request request = shadow.getRequest(settings.getSharedPreferences("UpdateDownloadService", Context.MODE_PRIVATE).getLong(url, -1));
		assertEquals(url, shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("llc-update.apk"));

		// a second check during the download can be accepted again; the teardown releases the updater
		AppUpdater updater = ReflectionHelpers.getStaticField(AppUpdater.class, "instance");
		settings.findViewById(R.id.activity_settting_updateVersion_layout).performClick();
		Screens.await(() -> Devices.popup() != null && Devices.popup().isShowing());
		Devices.popup().getContentView().findViewById(R.id.positive_btn).performClick();
		// A download already queued does not block a new acceptance: the service is started again
		// with the same URL.
		assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("url"));
		AppUpdater.onDestroy();
		assertFalse(EventBus.getDefault().isRegistered(updater));
	}

	/** Job 35: an app-store address opens the store from the service. */
	@Test
	public void storeAddressOpensTheStore() {
		String url = "market://details?id=com.telvivik.llc";
		// Built directly with the "startDownload" action and the autoInstall, fileName and url
		// extras, bypassing the dialog.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateDownloadService.class).setAction("startDownload")
				.putExtra("autoInstall", true).putExtra("fileName", "llc.apk").putExtra("url", url);
		Robolectric.buildService(UpdateDownloadService.class, start).create().startCommand(0, 1);
		// Instead of queueing a download, the service starts an activity whose data is the market:
		// address itself.
		assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** Job 35: an app already at the server's version (1.0.1 in its data file) ends the check without a dialog. */
	@Test
	public void currentVersionEndsWithoutDialog() {
		Screens.signIn("13503503502");
		SettingsActivity settings = Screens.launch(SettingsActivity.class);
		// The shadow package manager's mutable PackageInfo is changed before the click, so the
		// check compares 1.0.1 with the server's 1.0.1.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.0.1";
		settings.findViewById(R.id.activity_settting_updateVersion_layout).performClick();
		// The end of the check is seen as the static instance going back to null; only then does
		// the missing popup prove anything.
		Screens.await(() -> ReflectionHelpers.getStaticField(AppUpdater.class, "instance") == null);
		assertTrue(Devices.popup() == null || !Devices.popup().isShowing());
	}
}
