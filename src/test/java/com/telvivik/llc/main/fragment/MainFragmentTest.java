/*
 * Tests the timeline HomeActivity shows first, against BackendServer: day and event rows, the
 * no-car and no-device states, VIP paging by pulls through five-day windows cached in CacheHelper
 * under their start date, the banner, and the map, note and video pages an event row opens. The
 * helpers sign a user in, give them a car with a device and optionally VIP, launch home and wait
 * for rows. The adapter's private events list is read by reflection, so each row can be matched to
 * its data. Every test starts with empty prefs and an empty window cache.
 */
package com.telvivik.llc.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvivik.llc.R;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.follow;
import static com.telvivik.llc.Screens.freshPrefs;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.logIn;
import static com.telvivik.llc.Screens.next;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	@Before
	public void setUp() {
		// PrefCache and the window cache are process-wide: drop what an earlier test left.
		freshPrefs();
		// Otherwise a window cached by an earlier test would be served instead of being requested.
		CacheHelper.getInstance(null).clear();
	}

	@Test
	public void timelineShowsDaysWithEventRows() {
		HomeActivity home = homeWithDevice("13800100011", false);
		ArrayList<TimeLayerRsp> rows = events(home);
		int dates = 0;
		for (TimeLayerRsp r : rows) if (r.type == TimeLayerRsp.Type.DATE) dates++;
		// This user's data yields three day rows among the event rows.
		assertEquals(3, dates);
		// Loading a timeline for a car with a device stores bind_device true.
		assertTrue(PrefCache.getInstance(home).getBoolean("bind_device", false));
		int row = firstEventRow(home);
		TimeLayerRsp event = rows.get(row);
		// Renders the row through the adapter, outside the screen, and gathers its visible texts.
		String shown = texts(rows(home).getView(row, null, list(home)));
		// EventType counts from 1, hence the -1 when indexing the EventType string array.
		assertTrue(shown, shown.contains(event.Address) && shown.contains(event.getTime("HH:mm:ss"))
				&& shown.contains(home.getResources().getStringArray(R.array.EventType)[event.EventType - 1]));
		// The header shows today's day and year, because the first window starts today.
		LocalDate today = LocalDate.now();
		assertEquals(String.valueOf(today.getDayOfMonth()), ((TextView) home.findViewById(R.id.tv_day)).getText().toString());
		assertEquals("- " + today.getYear() + " -", ((TextView) home.findViewById(R.id.tv_year)).getText().toString());
	}

	@Test
	public void noCarOpensNoCarScreenAndNoDeviceOffersBinding() {
		signIn("13800100012");
		HomeActivity home = launch(HomeActivity.class);
		idle(400);
		// With no car, home starts NoCarActivity and closes, storing status 1001 and bind_device
		// false.
		follow(home, NoCarActivity.class);
		assertTrue(home.isFinishing());
		assertEquals(1001, PrefCache.getInstance(home).getInt("car_bind_status", 0));
		assertFalse(PrefCache.getInstance(home).getBoolean("bind_device", true));

		String user = signIn("13800100013");
		// A null device gives the user a car with no device, which stores status 1002.
		String car = BackendServer.giveCar(user, null);
		// a home screen closed before its timeline answer arrives leaves that answer alone
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		idle(400);
		HomeActivity unbound = launch(HomeActivity.class);
		idle(400);
		// The empty view shows for a car with no device.
		await(() -> unbound.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(1002, PrefCache.getInstance(home).getInt("car_bind_status", 0));
		assertFalse(PrefCache.getInstance(home).getBoolean("bind_device", true));
		// The bind link reads Primary_carId for its car_id extra, so the test waits until the
		// my-car tab has stored it.
		await(() -> car.equals(PrefCache.getInstance(unbound).getString("Primary_carId", ""))); // the my-car tab loads it
		unbound.findViewById(R.id.tv_click_to_set).performClick();
		Intent bind = next(unbound);
		assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(car, bind.getStringExtra("car_id"));
	}

	@Test
	public void vipPullsToOlderDaysAndOpensTheCalendarNonVipCannot() {
		HomeActivity plain = homeWithDevice("13800100014", false);
		// Non-VIP users cannot pull in either direction.
		assertEquals(PullToRefreshBase.Mode.DISABLED, listView(plain).getMode());
		plain.findViewById(R.id.ll_calendar).performClick();
		// For non-VIP users the calendar tap opens nothing.
		idle(600);
		assertNotEquals(View.VISIBLE, plain.findViewById(R.id.rl_calendarview).getVisibility());
		// the oldest day a non-VIP user sees offers VIP instead
		View last = rows(plain).getView(rows(plain).getCount() - 1, null, list(plain));
		// The last row's date field carries the VIP offer, and tapping it opens RechargeActivity
		// with the user info.
		TextView offer = (TextView) last.findViewById(R.id.tv_item_event_date);
		assertEquals(plain.getString(R.string.VIP_Date_Error), offer.getText().toString());
		offer.performClick();
		Intent recharge = next(plain);
		assertEquals(com.telvivik.llc.mycar.user.RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertTrue(recharge.hasExtra("userinfo"));

		// vip() changes only the server, so the user logs in again to bring the VIP state into the
		// app.
		HomeActivity vip = homeWithDevice("13800100015", true);
		PullToRefreshListView pull = listView(vip);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// The oldest date loaded before any pull.
		String oldest = lastDate(vip);
		// the window before is prefetched on load
		await(() -> CacheHelper.getInstance(null).get(LocalDate.now().minusDays(5).toString()) != null);
		// pull(true) loads the older window: with oldest D, the last date becomes D minus 5.
		assertTrue(pull.pull(true));
		await(() -> !lastDate(vip).equals(oldest));
		assertEquals(LocalDate.parse(oldest).minusDays(5).toString(), lastDate(vip));
		// a window not cached: its answer ends the pull and sets the header
		await(() -> CacheHelper.getInstance(null).get(LocalDate.now().minusDays(10).toString()) != null);
		// Clearing the cache forces this pull to go to the server.
		CacheHelper.getInstance(null).clear();
		assertTrue(pull.pull(true));
		await(() -> !pull.f());
		assertEquals(LocalDate.parse(oldest).minusDays(10).toString(), lastDate(vip));
		// The header follows the window just loaded, ten days back.
		assertEquals(String.valueOf(LocalDate.now().minusDays(10).getDayOfMonth()), ((TextView) vip.findViewById(R.id.tv_day)).getText().toString());
		// a failed pull leaves no rows: a pull up then ends at once and keeps the window, so pulling down reloads the newer one
		await(() -> CacheHelper.getInstance(null).get(LocalDate.now().minusDays(15).toString()) != null);
		CacheHelper.getInstance(null).clear();
		String api = System.getProperty("llc.api");
		// Points the API at an address the request cannot reach so this pull fails; the real
		// address is put back before the next pull.
		System.setProperty("llc.api", "http://127.0.0.1:1");
		assertTrue(pull.pull(true));
		await(() -> !pull.f());
		System.setProperty("llc.api", api);
		assertTrue(pull.pull(true));
		assertFalse(pull.f());
		assertTrue(pull.pull(false));
		await(() -> !pull.f() && rows(vip).getCount() > 0);
		// Pulling down reloads the window the failed pull kept, so the oldest date is again D
		// minus 10.
		assertEquals(LocalDate.parse(oldest).minusDays(10).toString(), lastDate(vip));

		// the calendar opens once the days with events have arrived
		await(() -> vip.findViewById(R.id.ll_calendar).performClick() && vip.findViewById(R.id.rl_calendarview).getVisibility() == View.VISIBLE);
		android.widget.GridView grid = (android.widget.GridView) vip.findViewById(R.id.gridview);
		ListAdapter days = grid.getAdapter();
		int marked = 0;
		for (int i = 0; i < days.getCount(); i++) {
			// Counts the calendar days that carry the event mark.
			if (days.getView(i, null, grid).findViewById(R.id.iv_has_event).getVisibility() == View.VISIBLE) marked++;
		}
		assertTrue(marked > 0);
	}

	@Test
	public void bannerSlidesComeFromTheServerAndATapOpensItsPage() {
		HomeActivity home = homeWithDevice("13800100016", false);
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.slider)).getChildAt(0);
		// The server sends two slides.
		await(() -> pager.getAdapter().getCount() == 2);
		// instantiateItem builds the first slide's view so it can be clicked without swiping.
		View slide = (View) pager.getAdapter().instantiateItem(pager, 0);
		slide.performClick();
		Intent page = next(home);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The slide's link opens in WebViewActivity under the server's base URL.
		assertEquals(BackendServer.baseUrl() + "/llc-webapp/page/autumn-check", page.getDataString());
	}

	@Test
	public void aRowsBubbleOpensTheEventOnTheMapWithPreviousAndNext() {
		HomeActivity home = homeWithDevice("13800100017", false);
		int row = firstEventRow(home);
		TimeLayerRsp event = event(home, row);
		// The bubble sits on the side given by the event's eventPosition.
		bubble(rows(home).getView(row, null, list(home)), event).performClick();
		EventMapActivity map = follow(home, EventMapActivity.class);
		// The map gets the whole event list plus the index of the tapped event.
		ArrayList<?> all = (ArrayList<?>) map.getIntent().getSerializableExtra("events");
		int index = map.getIntent().getIntExtra("index", -1);
		assertEquals(event.EventId, ((TimeLayerRsp) all.get(index)).EventId);
		assertEquals(all.size(), new java.util.HashSet<Object>(all).size()); // each event once, reloads included
		idle(100);
		assertMarkerAt(map, event);
		// Previous moves to index + 1 and next to index - 1; from index + 1, two nexts land on
		// index - 1, kept at 0 when index is 0.
		map.findViewById(R.id.btn_traceFragment_previous).performClick();
		assertMarkerAt(map, (TimeLayerRsp) all.get(index + 1));
		map.findViewById(R.id.btn_traceFragment_next).performClick();
		map.findViewById(R.id.btn_traceFragment_next).performClick();
		assertMarkerAt(map, (TimeLayerRsp) all.get(index - 1 < 0 ? 0 : index - 1));
	}

	@Test
	public void aRowsNoteAndVideoOpenTheirPagesWithTheEventsParameters() {
		String user = signIn("13800100018");
		BackendServer.giveCar(user, "ZK160800001");
		HomeActivity home = launch(HomeActivity.class);
		idle(400);
		PrefCache.getInstance(home).setToolsSet(new ToolsSetBean()); // as the tool switches screen stores it: crash videos on
		await(() -> rows(home).getCount() > 0);
		ArrayList<TimeLayerRsp> all = events(home);
		int row = -1;
		// Picks the last row whose EventType is 7.
		for (int i = 0; i < all.size(); i++) if (all.get(i).EventType == 7) row = i;
		TimeLayerRsp event = all.get(row);
		View view = rows(home).getView(row, null, list(home));
		// Tapping the type icon opens the row's menu, on the side opposite the bubble.
		view.findViewById(R.id.iv_mainItem_type).performClick();
		View menu = view.findViewById(event.eventPosition == TimeLayerRsp.EventPosition.LEFT ? R.id.menu_right : R.id.menu_left);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_video).getVisibility());
		// The note link carries the event's id, time, type, address and device id, plus the user
		// id.
		menu.findViewById(R.id.iv_edit).performClick();
		String note = next(home).getDataString();
		assertTrue(note, note.startsWith("https://"));
		assertTrue(note, note.contains("note/create.do?eventid=" + event.EventId + "&eventtime=" + event.getTime("yyyy-MM-dd HH:mm:ss")
				+ "&eventtype=7&eventaddress=" + event.Address + "&deviceid=ZK160800001") && note.contains("&UserId=" + user));

		// Renders the row again so its menu can be reopened for the video tap.
		view = rows(home).getView(row, null, list(home));
		view.findViewById(R.id.iv_mainItem_type).performClick();
		menu = view.findViewById(event.eventPosition == TimeLayerRsp.EventPosition.LEFT ? R.id.menu_right : R.id.menu_left);
		menu.findViewById(R.id.iv_video).performClick();
		Intent video = next(home);
		assertEquals(WebViewActivity.class.getName(), video.getComponent().getClassName());
		// The video link opens in WebViewActivity with the event id as its first parameter.
		assertTrue(video.getDataString().startsWith("https://") && video.getDataString().contains("media/dowload.do?eventid=" + event.EventId + "&"));
	}

	private static void assertMarkerAt(EventMapActivity map, TimeLayerRsp event) {
		// Requires exactly one marker on the map, placed at the event's coordinates within 1e-9.
		com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.TextureMapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baidu.getOverlays().size());
		com.baidu.mapapi.model.LatLng at = ((com.baidu.mapapi.map.Marker) baidu.getOverlays().get(0)).getPosition();
		assertEquals(Double.parseDouble(event.Latitude), at.latitude, 1e-9);
		assertEquals(Double.parseDouble(event.Longitude), at.longitude, 1e-9);
	}

	// ---- helpers

	private static HomeActivity homeWithDevice(String phone, boolean vip) {
		// Waits until the adapter has rows and listView's f() returns false.
		String user = signIn(phone);
		BackendServer.giveCar(user, "HSJ160800001");
		if (vip) {
			BackendServer.vip(user, true);
			logIn(phone, "abc123");
		}
		HomeActivity home = launch(HomeActivity.class);
		idle(400);
		await(() -> rows(home).getCount() > 0 && !listView(home).f());
		return home;
	}

	/**
	 * idleFor moves the looper's clock forward by ms and runs what falls due, so posts delayed up
	 * to that long run; Screens.await only runs what is already due.
	 */
	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static PullToRefreshListView listView(Activity home) {
		return (PullToRefreshListView) home.findViewById(R.id.listview);
	}

	static ListView list(Activity home) {
		return listView(home).getRefreshableView();
	}

	static ListAdapter rows(Activity home) {
		// The list wraps the adapter once headers or footers are added, so wrappers are peeled off
		// to reach the app's own adapter.
		ListAdapter a = list(home).getAdapter();
		while (a instanceof android.widget.WrapperListAdapter) a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
		return a;
	}

	@SuppressWarnings("unchecked")
	static ArrayList<TimeLayerRsp> events(Activity home) {
		try {
			// The adapter's private list, the same objects the rows are rendered from.
			java.lang.reflect.Field f = EventListAdapter.class.getDeclaredField("events");
			f.setAccessible(true);
			return (ArrayList<TimeLayerRsp>) f.get(rows(home));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static TimeLayerRsp event(Activity home, int row) {
		return events(home).get(row);
	}

	static String lastDate(Activity home) {
		ArrayList<TimeLayerRsp> e = events(home);
		// Date of the last row, which the paging checks treat as the oldest loaded day.
		return e.get(e.size() - 1).Date;
	}

	static int firstEventRow(Activity home) {
		ArrayList<TimeLayerRsp> e = events(home);
		// The first row of type HASEVENT, skipping day rows.
		for (int i = 0; i < e.size(); i++) if (e.get(i).type == TimeLayerRsp.Type.HASEVENT) return i;
		throw new AssertionError("no event row");
	}

	static View bubble(View row, TimeLayerRsp event) {
		return row.findViewById(event.eventPosition == TimeLayerRsp.EventPosition.LEFT ? R.id.ll_mainItem_leftInfo : R.id.ll_mainItem_rightInfo);
	}

	static String texts(View v) {
		StringBuilder out = new StringBuilder();
		// Unlike Screens.text, this keeps empty TextViews and returns "" for a hidden view and
		// everything under it.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return out.toString();
	}
}
