/*
 * Drives the remote camera screens against the test backend. Shots are taken, listed, filtered,
 * paged, favourited, deleted, shared and downloaded, and the photo and video setting screens are
 * tuned. Screens built with camera() are recorded in opened so closeScreens can tear them down.
 * The reload and shoot helpers advance the main looper past the screens' delays, then poll the
 * private shotItems list, read by reflection, until the expected row count shows. A success toast
 * is the sign that a request reached the backend, so ShadowToast is reset after each one to keep
 * later waits from matching a stale toast.
 */
package com.telvivik.llc.tools.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.tools.ToolsTesting;
import com.telvivik.llc.tools.adapter.ShotListItem;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.tools.bean.UpdateRemoteStep;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.MySwipeMenuListView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.telvivik.llc.tools.activity.ToolScreensTest.of;
import static com.telvivik.llc.tools.activity.ToolScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteShotsTest {

	/**
	 * Holds the controllers of screens built through camera() or added by hand; screens launched
	 * through Screens.launch are not in it and are not torn down here.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Each test starts on a fresh backend, whose devices hold the earlier shots of its data file (HSJ 1001: 6, five of them photos; DVR 4001: 4). */
	@Before
	public void shotsFinishAtOnce() {
		// Sets the shot time to zero seconds before the backend starts, so shots report done
		// without a wait.
		System.setProperty("llc.shot.seconds", "0");
		Screens.freshBackend();
	}

	/** Destroys the camera screens, so they leave EventBus before the next test signs in someone else. */
	@After
	public void closeScreens() {
		// Each controller goes through pause, stop and destroy in that order, the order Android's
		// lifecycle requires.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	private NewRemoteCameraActivity camera(String classify) {
		// of() puts the device kind under the classify extra, which picks the bound device the
		// camera screen works with.
		ActivityController<NewRemoteCameraActivity> c = Robolectric.buildActivity(NewRemoteCameraActivity.class, of(NewRemoteCameraActivity.class, classify)).setup();
		opened.add(c);
		return c.get();
	}

	/** Whether a toast with that text was shown since the last reset (other screens' toasts may follow it). */
	static boolean shown(int id) {
		// showedToast looks at every toast since the last reset, not just the latest, unlike
		// toast() in ToolScreensTest.
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(id));
	}

	private static List<ShotListItem> items(NewRemoteCameraActivity a) {
		// Reads the screen's private row list by name, so renaming shotItems breaks this helper
		// only at run time.
		return ReflectionHelpers.getField(a, "shotItems");
	}

	/** Runs the screen's delayed reload and waits until the list holds n rows. */
	private static void reload(NewRemoteCameraActivity a, int n) {
		// Idling 1100 ms lets the screen's delayed reload run. The wait then needs both n rows and
		// f() on the pull view returning false.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		Screens.await(() -> items(a).size() == n && !((PullToRefreshBase<?>) a.findViewById(R.id.pullToRefresh)).f());
	}

	private static void shoot(NewRemoteCameraActivity a, int button, int rows) {
		// Idling 91 seconds lets the capture button's delayed re-enable from an earlier shot run
		// before it is tapped again.
		ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
		a.findViewById(R.id.btn_shot).performClick();
		// The shot button opens a layout; tapping its photo or video icon (button) sends the
		// request.
		a.findViewById(R.id.layout_shot).findViewById(button).performClick();
		Screens.await(() -> shown(R.string.send_message_success));
		// The reset makes the next shoot wait for its own success toast and not this one.
		ShadowToast.reset();
		// rows is the total expected after the shot: for example, 6 earlier shots plus this one
		// gives 7.
		reload(a, rows);
	}

	private static void filter(NewRemoteCameraActivity a, int id) {
		// The filter menu sits behind the title bar's right view, reached through two private
		// fields by reflection.
		View right = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "titleBar"), "rightView");
		right.performClick();
		// The menu is shown as a PopupWindow, and the latest one shown gives access to its option
		// views.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
	}

	/** Job 45: a photo and a video shot appear; favourite filter, unfavourite; today, week and month list their shots; delete; share opens the share page. */
	@Test
	public void shotsAppearAndAreKept() {
		ToolsTesting.user("13800450001", "1001");
		NewRemoteCameraActivity cam = camera("1001");
		reload(cam, 6);
		shoot(cam, R.id.iv_shot_photo, 7);
		shoot(cam, R.id.iv_shot_video, 8);
		// The list is newest first: the video just shot (type 2) leads and the photo (type 1)
		// follows.
		assertEquals(2, items(cam).get(0).getShotInfo().getType());
		assertEquals(1, items(cam).get(1).getShotInfo().getType());
		MySwipeMenuListView list = cam.findViewById(R.id.swipeList);
		// Menu item 2 on row 1 favourites the photo. The wait then watches for state 1 on that
		// shot in the cache.
		list.performMenuItemClick(1, 2);
		Screens.await(() -> PrefCache.getInstance(cam).getShotInfo().get(1).getShotInfo().getState() == 1);
		filter(cam, R.id.tv_collection);
		// Under the favourite filter only that photo remains.
		reload(cam, 1);
		assertEquals(1, items(cam).get(0).getShotInfo().getType());
		// Menu item 3 on the single row undoes the favourite, putting its state back to 0.
		list.performMenuItemClick(0, 3);
		Screens.await(() -> PrefCache.getInstance(cam).getShotInfo().get(1).getShotInfo().getState() == 0);
		filter(cam, R.id.tv_month);
		// Month, week and today give 7, 5 and 3 rows. Today's 3 are the two new shots plus one of
		// the backend's earlier shots.
		reload(cam, 7);
		filter(cam, R.id.tv_week);
		reload(cam, 5);
		filter(cam, R.id.tv_today);
		reload(cam, 3);
		// A sum of zero means neither of today's top two rows is still a favourite.
		assertEquals(0, items(cam).get(0).getShotInfo().getState() + items(cam).get(1).getShotInfo().getState());
		// Menu item 4 deletes row 0, which takes the list from 3 rows to 2.
		list.performMenuItemClick(0, 4);
		Screens.await(() -> items(cam).size() == 2);
		// Menu item 1 shows the share layout on this same screen instead of starting another one.
		list.performMenuItemClick(0, 1);
		assertEquals(View.VISIBLE, cam.findViewById(R.id.layout_share).getVisibility());
		cam.findViewById(R.id.tv_share_wechat).performClick();
		// toast() checks only the latest toast text, so this waits until the share-completed text
		// is the last toast shown.
		Screens.await(() -> toast(R.string.ssdk_oks_share_completed));
	}

	/** Paging: ten records a page; an empty next page keeps the rows, a failed one is asked again, a step reload starts again at page 1; the second page appends and ends pull-up; a refused refresh empties the list. */
	@Test
	public void shotsArePaged() {
		ToolsTesting.user("13800450002", "1001");
		NewRemoteCameraActivity cam = camera("1001");
		reload(cam, 6);
		// Four more photos take the list to 10 rows, one full page. The wait below expects pull-up
		// loading (mode BOTH) to be turned on.
		for (int i = 7; i <= 10; i++) shoot(cam, R.id.iv_shot_photo, i);
		PullToRefreshBase<?> pull = cam.findViewById(R.id.pullToRefresh);
		Screens.await(() -> pull.getMode() == PullToRefreshBase.Mode.BOTH && !pull.f());
		// pull(true) asks for the next page. Here it is empty, so the 10 rows stay and the list
		// stays visible.
		assertTrue(pull.pull(true));
		Screens.await(() -> !pull.f());
		assertEquals(View.VISIBLE, cam.findViewById(R.id.swipeList).getVisibility());
		// A further photo makes 11 records on the server, but the list reloads to 10 because only
		// the first page is loaded.
		shoot(cam, R.id.iv_shot_photo, 10);
		Screens.await(() -> pull.getMode() == PullToRefreshBase.Mode.BOTH && !pull.f());
		// An unreachable API address makes the next-page request fail; the real address is put
		// back before the retry.
		System.setProperty("llc.api", "http://127.0.0.1:1");
		assertTrue(pull.pull(true));
		Screens.await(() -> !pull.f());
		System.setProperty("llc.api", BackendServer.baseUrl());
		// The page that failed is asked for again and now brings the 11th row.
		assertTrue(pull.pull(true));
		Screens.await(() -> items(cam).size() == 11);
		UpdateRemoteStep step = new UpdateRemoteStep();
		step.Type = "001";
		step.Step = "1";
		// Posting an UpdateRemoteStep on EventBus makes the screen reload from page 1, back to 10
		// rows.
		EventBus.getDefault().post(step);
		Screens.await(() -> items(cam).size() == 10);
		assertTrue(pull.pull(true));
		Screens.await(() -> items(cam).size() == 11);
		// After a second page shorter than ten, pull-up is turned off, so the next pull(true)
		// returns false.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		assertFalse(pull.pull(true));
		// Expiring the session makes the server refuse the refresh, and the screen then empties
		// its list.
		BackendServer.expire("13800450002");
		assertTrue(pull.pull(false));
		Screens.await(() -> items(cam).isEmpty() && !pull.f());
		// The ListView itself shows no rows, not just the backing list.
		assertEquals(0, ((ListView) cam.findViewById(R.id.swipeList)).getCount());
	}

	/** Job 45: tasks of an offline device are interrupted; one is cancelled, one retried. */
	@Test
	public void interruptedTaskCancelAndRetry() {
		ToolsTesting.user("13800450003", "4001");
		NewRemoteCameraActivity cam = camera("4001");
		reload(cam, 4);
		shoot(cam, R.id.iv_shot_photo, 5);
		shoot(cam, R.id.iv_shot_photo, 6);
		// Row 0 is an unposted task rather than a finished shot, because this device is the
		// offline one.
		assertEquals("3001", items(cam).get(0).getUnPostShotInfo().getStatus());
		ListView list = cam.findViewById(R.id.swipeList);
		// The negative button cancels the task, taking the list from 6 rows to 5.
		list.getAdapter().getView(0, null, list).findViewById(R.id.negative_btn).performClick();
		Screens.await(() -> items(cam).size() == 5);
		// The task token is kept so the test can show that a retry creates a new task.
		String old = items(cam).get(0).getUnPostShotInfo().getTaskToken();
		// The positive button retries the task. The row leaves the list (5 to 4) and comes back
		// after the refresh with a different token.
		list.getAdapter().getView(0, null, list).findViewById(R.id.positive_btn).performClick();
		Screens.await(() -> items(cam).size() == 4);
		((PullToRefreshBase<?>) cam.findViewById(R.id.pullToRefresh)).pull(false);
		reload(cam, 5);
		assertFalse(old.equals(items(cam).get(0).getUnPostShotInfo().getTaskToken()));
	}

	/** Job 46: camera, resolution and one-time are saved and shown again; save and shoot sends them. */
	@Test
	public void photoSettingsSaveAndShoot() {
		ToolsTesting.user("13800460001", "1001");
		PhotoSettingsActivity set = Screens.launch(PhotoSettingsActivity.class, of(PhotoSettingsActivity.class, "1001"));
		set.findViewById(R.id.tv_btn_shot_camera).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_shot_camera).getVisibility());
		// The rear camera and the 300 rate are checked below as CameraType "2" and Definition "3".
		set.findViewById(R.id.tv_camera_rear).performClick();
		set.findViewById(R.id.tv_btn_shot_rate).performClick();
		set.findViewById(R.id.tv_rate_300).performClick();
		// The test does not assume the one-time switch's starting state. It taps whichever icon is
		// showing, which flips the switch, and derives the expected values from wasOpen.
		boolean wasOpen = set.findViewById(R.id.iv_onetime_open).getVisibility() == View.VISIBLE;
		set.findViewById(wasOpen ? R.id.iv_onetime_open : R.id.iv_onetime_close).performClick();
		set.findViewById(R.id.btn_save).performClick();
		assertTrue(toast(R.string.remote_setting_save));
		ShotRequest saved = PrefCache.getInstance(set).getPhotoSetting();
		assertEquals("2", saved.CameraType);
		assertEquals("3", saved.Definition);
		// Starting open, the tap closes the switch and "2" is stored; starting closed, the tap
		// opens it and "1" is stored.
		assertEquals(wasOpen ? "2" : "1", saved.Onceset);
		PhotoSettingsActivity again = Screens.launch(PhotoSettingsActivity.class, of(PhotoSettingsActivity.class, "1001"));
		// The reopened screen reads the saved switch state, which is the opposite of wasOpen.
		assertEquals(!wasOpen ? View.VISIBLE : View.GONE, again.findViewById(R.id.iv_onetime_open).getVisibility());
		again.findViewById(R.id.btn_save_and_shot).performClick();
		Screens.await(again::isFinishing);
		NewRemoteCameraActivity cam = camera("1001");
		// Save and shoot sent one photo, so the 6 earlier shots plus it make 7, and its definition
		// is the saved "3".
		reload(cam, 7);
		assertEquals("3", items(cam).get(0).getShotInfo().getDefinition());
	}

	/** Job 47: a photo opens in the viewer whose download saves a file; a video opens its page. */
	@Test
	public void photoDownloadsAndVideoOpens() {
		ToolsTesting.user("13800470001", "1001");
		NewRemoteCameraActivity cam = camera("1001");
		reload(cam, 6);
		shoot(cam, R.id.iv_shot_photo, 7);
		shoot(cam, R.id.iv_shot_video, 8);
		ListView list = cam.findViewById(R.id.swipeList);
		// Row 1 is the photo, taken before the video that now sits at row 0.
		list.performItemClick(null, 1, 0);
		ScannerImageActivity viewer = Screens.follow(cam, ScannerImageActivity.class);
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "download");
		// Names already in the download folder are noted so the newly saved file can be told
		// apart.
		List<String> before = dir.exists() ? java.util.Arrays.asList(dir.list()) : new ArrayList<String>();
		viewer.findViewById(R.id.tv_picture_download).performClick();
		Screens.await(() -> toast(R.string.remote_picture_save_success));
		assertEquals(before.size() + 1, dir.list().length);
		for (File f : dir.listFiles())
			if (!before.contains(f.getName())) assertEquals(size(items(cam).get(1).getShotInfo().getUrl()), f.length());
		list.performItemClick(null, 0, 0);
		Intent video = Screens.next(cam);
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		// The video page receives the shot's range id under the extra "id".
		assertEquals(items(cam).get(0).getShotInfo().getRangeId(), video.getStringExtra("id"));
		VideoDetailActivity page = Screens.launch(VideoDetailActivity.class, video);
		// the page gets the user's id and session over https
		assertTrue(shadowOf(((PullToRefreshWebView) page.findViewById(R.id.webView)).getRefreshableView()).getLastLoadedUrl().startsWith("https://"));
	}

	/** Job 48: the camera screen a push opens shows the asked tab; the photo and video tabs shoot and list their shots, five a page, and a short last page pulled again adds no rows twice. */
	@Test
	public void pushCameraTabsShootAndList() {
		ToolsTesting.user("13800480001", "1001");
		// The index extra picks the pager tab the screen opens on; tab 1 is asked for here and
		// checked below.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), RemoteCameraActivity.class).putExtra("index", 1);
		ActivityController<RemoteCameraActivity> c = Robolectric.buildActivity(RemoteCameraActivity.class, push).setup();
		opened.add(c);
		RemoteCameraActivity cam = c.get();
		assertEquals(1, ((android.support.v4.view.ViewPager) cam.findViewById(R.id.vp)).getCurrentItem());
		// Each tab fragment shoots once and is then paged; the photo and video tabs differ only in
		// the row counts expected.
		for (android.support.v4.app.Fragment f : cam.getSupportFragmentManager().getFragments()) {
			boolean photo = f instanceof com.telvivik.llc.tools.fragment.PictureFragment;
			f.getView().findViewById(R.id.btn_takePicture).performClick();
			Screens.await(() -> shown(R.string.send_message_success));
			ShadowToast.reset();
			PullToRefreshBase<?> pull = f.getView().findViewById(R.id.lv);
			// The rows counted are each fragment's private photos or videos list, read by
			// reflection.
			List<?> shots = ReflectionHelpers.getField(f, photo ? "photos" : "videos");
			Screens.await(() -> !pull.f());
			if (photo) {
				// The photo tab is refreshed from the top first, which gives one page of five.
				pull.pull(false);
				Screens.await(() -> shots.size() == 5 && !pull.f());
			}
			assertTrue(pull.pull(true));
			// The next page adds the rest: 6 photos (5 plus 1), or 2 videos.
			Screens.await(() -> shots.size() == (photo ? 6 : 2) && !pull.f());
			assertTrue(pull.pull(true)); // the short last page again: its rows are not added twice
			Screens.await(() -> !pull.f());
			assertEquals(photo ? 6 : 2, shots.size());
		}
		// Removed from opened so that closeScreens does not tear it down a second time.
		opened.remove(c);
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS); // the capture buttons' delayed re-enable finds the tabs gone
	}

	/** One-time settings: kept ones shape the quick shot; one-time ones go after "save and shoot". */
	@Test
	public void videoSettingsKeptOrOneTime() {
		ToolsTesting.user("13800460002", "1001");
		VideoSettingActivity set = Screens.launch(VideoSettingActivity.class, of(VideoSettingActivity.class, "1001"));
		set.findViewById(R.id.tv_btn_shot_duration).performClick();
		set.findViewById(R.id.tv_shot_15s).performClick();
		// Leaves the switch showing the open icon, the state saved as Onceset "1" and used by
		// later quick shots.
		if (set.findViewById(R.id.iv_onetime_close).getVisibility() == View.VISIBLE) set.findViewById(R.id.iv_onetime_close).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.iv_onetime_open).getVisibility());
		set.findViewById(R.id.btn_save).performClick();
		assertEquals("1", PrefCache.getInstance(set).getVideoSetting().Onceset);
		NewRemoteCameraActivity cam = camera("1001");
		reload(cam, 6);
		shoot(cam, R.id.iv_shot_video, 7);
		// The quick shot used the kept 15-second choice, which is stored as duration "3".
		assertEquals("3", items(cam).get(0).getShotInfo().getDuration());
		VideoSettingActivity once = Screens.launch(VideoSettingActivity.class, of(VideoSettingActivity.class, "1001"));
		assertEquals(View.VISIBLE, once.findViewById(R.id.iv_onetime_open).getVisibility());
		once.findViewById(R.id.iv_onetime_open).performClick();
		once.findViewById(R.id.btn_save_and_shot).performClick();
		Screens.await(once::isFinishing);
		// A one-time setting is dropped after save and shoot, so no video setting remains in the
		// cache.
		assertEquals(null, PrefCache.getInstance(once).getVideoSetting());
	}

	private static long size(String url) {
		// Reads the whole response body to count its bytes; any I/O failure fails the test as an
		// IllegalStateException.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes().length;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

}
