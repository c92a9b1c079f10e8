/*
 * Exercises the trace tab of the home screen in Robolectric against a fake backend: a day's events
 * drawn as markers and a line, the location button, the date limits for plain and VIP users, and
 * team mode with its group list and member positions. Each test signs in a fresh user with one car
 * through traceTab, which opens the tab and waits until no progress dialog is showing. The helpers
 * look views up inside the trace fragment only, because other tabs reuse ids. State shared across
 * tests (prefs and the day cache) is wiped before each test. Asynchronous loads are met by
 * advancing the main looper and then polling with await.
 */
package com.telvivik.llc.trace;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.telvivik.llc.R;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.set.ChangePasswordActivity;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.team.CreateTeamActivity;
import com.telvivik.llc.mycar.team.MyTeamActivity;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.mycar.team.bean.GroupPositonRsp;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.freshPrefs;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.logIn;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraceFragmentTest {

	@Before
	public void setUp() {
		// PrefCache and the day cache are process-wide: drop what an earlier test left.
		freshPrefs();
		// The day cache is a singleton keyed by date, so a day cached by an earlier test would
		// satisfy the wait in the next one without a request.
		ToolsCache.getInstance(null).clear();
	}

	@Test
	public void aDaysTraceIsDrawnAndLocationCentresOnTheLatestEvent() {
		HomeActivity home = traceTab("13800100021", false);
		((RadioButton) v(home, R.id.radio1)).setChecked(true);
		// LocalDate.toString gives the ISO yyyy-MM-dd form, which must match the cache key the
		// fragment uses for a day.
		String yesterday = LocalDate.now().minusDays(1).toString();
		// The cache entry appears before the drawing ends, so the wait also needs every progress
		// dialog gone.
		await(() -> ToolsCache.getInstance(null).get(yesterday) != null && settled());
		@SuppressWarnings("unchecked")
		List<TimeLayerRsp> day = (List<TimeLayerRsp>) ToolsCache.getInstance(null).get(yesterday);
		int events = 0, points = 0;
		TimeLayerRsp latest = null;
		for (TimeLayerRsp p : day) {
			// Entries with an empty EventId are plain track points and the rest are events; each
			// event should become one marker.
			if (p.EventId.isEmpty()) points++;
			else {
				events++;
				// Keeps the event with the greatest EventTime; on a tie the first one seen stays.
				if (latest == null || p.EventTime > latest.EventTime) latest = p;
			}
		}
		int markers = 0, lines = 0;
		for (Overlay o : map(home).getOverlays()) {
			if (o instanceof Marker) markers++;
			if (o instanceof Polyline) lines++;
		}
		assertEquals(events, markers);
		// The points are joined into a single polyline only when there are at least two of them,
		// e.g. 3 points give 1 line, while 1 point or 0 points give none.
		assertEquals(points > 1 ? 1 : 0, lines);

		v(home, R.id.btn_traceFragment_location).performClick();
		// With no event in the day the button shows a hint instead of moving the map.
		if (latest == null) {
			assertEquals(home.getString(R.string.trace_no_event_hint), ShadowToast.getTextOfLatestToast());
		} else {
			// Otherwise the map centre must be the latest event's coordinates, parsed from their
			// string form, within 1e-9.
			assertEquals(Double.parseDouble(latest.Latitude), map(home).getMapStatus().target.latitude, 1e-9);
			assertEquals(Double.parseDouble(latest.Longitude), map(home).getMapStatus().target.longitude, 1e-9);
			assertNotNull(map(home).getInfoWindow());
		}
	}

	@Test
	public void dateLimitsAreTwoDaysForNonVipAnd89ForVip() {
		HomeActivity plain = traceTab("13800100022", false);
		((RadioButton) v(plain, R.id.radio0)).setChecked(true);
		// Selecting the first option alone must not raise the date error.
		assertNotEquals(plain.getString(R.string.VIP_Date_Error), ShadowToast.getTextOfLatestToast());
		v(plain, R.id.btn_calendar_last).performClick();
		// For a plain user the first tap back on the previous-day button already shows the VIP
		// date error, and the date strip stays hidden.
		assertEquals(plain.getString(R.string.VIP_Date_Error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, v(plain, R.id.linearLayout_date).getVisibility());

		HomeActivity vip = traceTab("13800100023", true);
		assertEquals(View.VISIBLE, v(vip, R.id.linearLayout_date).getVisibility());
		TextView date = (TextView) v(vip, R.id.tv_traceFragment_date);
		// Clears earlier toasts so a leftover VIP error cannot make the check after 89 taps pass
		// or fail by mistake.
		ShadowToast.reset();
		// 89 steps back are allowed for a VIP; the 90th is refused and the shown date stays at the
		// oldest allowed day.
		for (int i = 0; i < 89; i++) v(vip, R.id.btn_calendar_last).performClick();
		assertNotEquals(vip.getString(R.string.VIP_Date_Error), ShadowToast.getTextOfLatestToast());
		String oldest = date.getText().toString();
		v(vip, R.id.btn_calendar_last).performClick();
		assertEquals(vip.getString(R.string.VIP_Date_Error), ShadowToast.getTextOfLatestToast());
		assertEquals(oldest, date.getText().toString());

		// the days with events have not come (server unreachable): the calendar stays closed
		String api = System.getProperty("llc.api");
		// Points the API property at an endpoint nothing answers, but only while this home screen
		// is launched and its trace tab opened; it is restored right after so later requests reach
		// the fake server again.
		System.setProperty("llc.api", "http://127.0.0.1:1");
		HomeActivity offline = launch(HomeActivity.class);
		offline.findViewById(R.id.rb_home_trace).performClick();
		System.setProperty("llc.api", api);
		v(offline, R.id.tv_date_title).performClick();
		// Without the list of event days the date title does not open the calendar.
		assertNotEquals(View.VISIBLE, v(offline, R.id.ll_calendarview).getVisibility());
	}

	@Test
	public void teamModeListsGroupsAndShowsMembersOrNoTeam() {
		HomeActivity home = traceTab("13800100024", false);
		RadioGroup right = (RadioGroup) v(home, R.id.radioGroup_right);
		((RadioButton) right.getChildAt(1)).setChecked(true);
		Button title = (Button) v(home, R.id.btn_traceFragment_teamTitle);
		await(() -> home.getString(R.string.no_team).equals(title.getText().toString()));

		CreateTeamActivity create = launch(CreateTeamActivity.class);
		((TextView) create.findViewById(R.id.et_createTeamActivity_name)).setText("Weekend drivers");
		// Creates a team on the server through the real screen and waits for that screen to close.
		create.findViewById(R.id.btn_createTeamActivity_create).performClick();
		await(create::isFinishing);

		((RadioButton) v(home, R.id.radio_right_team)).setChecked(true);
		// Advances the main looper clock so delayed work posted by the mode switch runs before the
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(TraceFragmentTest::settled); // the trace reload ends before team mode asks for the teams
		((RadioButton) right.getChildAt(1)).setChecked(true);
		// After leaving team mode and entering it again the new team is fetched; its name becomes
		// the title and its members are drawn on the map.
		await(() -> "Weekend drivers".equals(title.getText().toString()) && !map(home).getOverlays().isEmpty());
		ListView teams = (ListView) v(home, R.id.listview);
		assertEquals(1, teams.getAdapter().getCount());
		assertEquals("Weekend drivers", teams.getAdapter().getItem(0));
		// The new team has only its creator, so exactly one overlay is drawn.
		assertEquals(1, map(home).getOverlays().size());
	}

	/** Jobs 16 and 38: a team picked in My teams stays on the trace tab, and the location button centres on the user's own car. */
	@Test
	public void teamPickedInMyTeamsStaysAndLocationCentresOnTheOwnCar() {
		HomeActivity home = traceTab("13800100025", false);
		for (String name : new String[] {"Alpha", "Beta"}) {
			CreateTeamActivity create = launch(CreateTeamActivity.class);
			((TextView) create.findViewById(R.id.et_createTeamActivity_name)).setText(name);
			create.findViewById(R.id.btn_createTeamActivity_create).performClick();
			await(create::isFinishing);
		}
		// Goes to My car and opens My teams from its team icon; the intent is kept so the result
		// can be fed back.
		home.findViewById(R.id.rb_home_mycar).performClick();
		home.findViewById(R.id.iv_team).performClick();
		Intent request = Screens.next(home);
		MyTeamActivity teams = launch(MyTeamActivity.class, request);
		// Reads the screen's private list field through reflection, since the test has no other
		// handle to it.
		ListView list = ReflectionHelpers.getField(teams, "teamListView");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the screen's delayed reload
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The server's order is not assumed: the index of Beta is looked up and that row is
		// clicked.
		int beta = "Beta".equals(((GroupListRsp) list.getAdapter().getItem(0)).GroupName) ? 0 : 1;
		list.performItemClick(null, beta, beta);
		// Robolectric does not pass results between activities, so the My teams result is handed
		// to the home screen by hand.
		shadowOf(home).receiveResult(request, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(TraceFragmentTest::settled);
		Button title = (Button) v(home, R.id.btn_traceFragment_teamTitle);
		await(() -> !map(home).getOverlays().isEmpty() && settled());
		assertEquals("Beta", title.getText().toString());

		// Clears the location data first so the wait below only passes once the button has set it
		// again.
		map(home).setMyLocationData(null);
		v(home, R.id.btn_traceFragment_location).performClick();
		String me = BackendServer.userId("13800100025");
		await(() -> {
			if (!settled() || map(home).getLocationData() == null) return false;
			// The location must equal the signed-in user's own entry in the fragment's group
			// positions, within 1e-9 for both coordinates.
			for (GroupPositonRsp p : trace(home).groupPositions)
				if (p.MemberId.equals(me))
					return Math.abs(Double.parseDouble(p.Latitude) - map(home).getLocationData().latitude) < 1e-9
							&& Math.abs(Double.parseDouble(p.Longitude) - map(home).getLocationData().longitude) < 1e-9;
			return false;
		});
	}

	// ---- helpers

	static HomeActivity traceTab(String phone, boolean vip) {
		// Signs up the phone and gets the user id, which the server helpers below take.
		String user = signIn(phone);
		BackendServer.giveCar(user, "HSJ160800001");
		if (vip) {
			// Marks the user VIP on the server and logs in again, so the new session starts after
			// the change.
			BackendServer.vip(user, true);
			logIn(phone, "abc123");
		}
		HomeActivity home = launch(HomeActivity.class);
		home.findViewById(R.id.rb_home_trace).performClick();
		// Lets posted work from the tab switch run, then waits for today's trace to finish
		// loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(TraceFragmentTest::settled);
		return home;
	}

	/** No request with a progress dialog is pending (today's trace loads with one). */
	static boolean settled() {
		// A dialog that was shown and then closed does not count; only one still showing means a
		// request is pending.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
		return true;
	}

	static BaiduMap map(HomeActivity home) {
		return ((TextureMapView) v(home, R.id.bmapView)).getMap();
	}

	/** A view of the trace tab (other tabs reuse some ids). */
	static View v(HomeActivity home, int id) {
		// Searching from the fragment's root keeps a same-id view on another tab from being
		// returned.
		return trace(home).getView().findViewById(id);
	}

	static TraceFragment trace(HomeActivity home) {
		// Returns the first TraceFragment the support fragment manager holds, and fails the test
		// if there is none.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof TraceFragment) return (TraceFragment) f;
		throw new AssertionError("no trace tab");
	}

	/** Taps the pad's keys for each digit. */
	static void type(View pad, String digits) {
		// Each digit is found by its key's label and clicked, in the order of the string.
		for (char c : digits.toCharArray()) key(pad, String.valueOf(c)).performClick();
	}

	static View key(View v, String digit) {
		// Depth-first search for the first TextView whose text is exactly the digit; returns null
		// when no view under v matches.
		if (v instanceof TextView && digit.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View k = key(((ViewGroup) v).getChildAt(i), digit);
				if (k != null) return k;
			}
		return null;
	}
}
