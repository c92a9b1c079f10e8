/*
 * Tests the tool screens for a bound device: cloud navigation with place search and search
 * history, the anti-theft switch, sharing the car's position as a short link, and the violation
 * form's province and city pickers. Screens are started through of(), which passes the device kind
 * as the classify extra. The waits poll private fields such as city, poiList and shortLink, read
 * by reflection, until the backend's answers have arrived. The static helpers of and toast are
 * also used by RemoteShotsTest.
 */
package com.telvivik.llc.tools.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.tools.ToolsTesting;
import com.telvivik.llc.tools.bean.CitySelect;
import com.telvivik.llc.utils.CityDataUtils;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

	/**
	 * Each tool screen here reads its device kind from the classify extra, for example "1001" for
	 * the first kind bound by ToolsTesting.user.
	 */
	static Intent of(Class<?> screen, String classify) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("classify", classify);
	}

	/**
	 * Searches depth-first for the first TextView whose text equals text exactly and returns null
	 * if none does; a caller that clicks the result then fails with a NullPointerException.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static boolean toast(int id) {
		// Compares only the latest toast, so any later toast hides an earlier match, unlike
		// RemoteShotsTest.shown.
		return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static ListView search(CloundNavigationActivity nav, String keyword) {
		((EditText) nav.findViewById(R.id.et_search)).setText(keyword);
		// The pull-to-refresh wrapper holds the real ListView that the results are shown in.
		ListView results = ((PullToRefreshListView) nav.findViewById(R.id.lv_search)).getRefreshableView();
		// List rows are one ahead of poiList (row 2 is place 1), so more than two rows means at
		// least two places were found.
		Screens.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 2);
		return results;
	}

	/** Job 49: the car's position and city; a keyword lists the city's places; a pick draws the route, enters the history and is sent. */
	@Test
	public void cloudNavigationSendsThePickedPlace() {
		ToolsTesting.user("13800490001", "1001");
		CloundNavigationActivity nav = Screens.launch(CloundNavigationActivity.class, of(CloundNavigationActivity.class, "1001"));
		// city and currentAddress are filled in from the backend's answers; the wait lasts until
		// both are set.
		Screens.await(() -> ReflectionHelpers.getField(nav, "city") != null && ReflectionHelpers.getField(nav, "currentAddress") != null);
		assertEquals("深圳市", ReflectionHelpers.getField(nav, "city"));
		nav.findViewById(R.id.rl_post).performClick();
		// Sending with no place picked is refused with a toast.
		assertTrue(toast(R.string.no_end_address));
		ListView results = search(nav, "深圳");
		List<PoiInfo> found = ReflectionHelpers.getField(nav, "poiList");
		String picked = found.get(1).name;
		// Row 2 is poiList entry 1, the place stored in picked.
		results.performItemClick(null, 2, 0);
		TextureMapView map = nav.findViewById(R.id.mapView);
		// A Polyline among the map's overlays shows that the route was drawn.
		Screens.await(() -> {
			for (Overlay o : map.getMap().getOverlays()) if (o instanceof Polyline) return true;
			return false;
		});
		// The pick is now first in the stored history.
		assertEquals(picked, PrefCache.getInstance(nav).getSearchHistory().get(0).name);
		nav.findViewById(R.id.rl_post).performClick();
		Screens.await(() -> toast(R.string.send_message_success));
	}

	/** Search history: the newest pick first, at most 10, a repeated pick moves up instead of doubling. */
	@Test
	public void searchHistoryKeepsTenNewestFirst() {
		ToolsTesting.user("13800490002", "1001");
		List<PoiInfo> old = new ArrayList<PoiInfo>();
		// Ten old entries fill the history to its limit before any pick is made.
		for (int i = 0; i < 10; i++) {
			PoiInfo p = new PoiInfo();
			p.name = "old" + i;
			p.address = "street " + i;
			p.location = new LatLng(22.5 + i / 100.0, 114.0);
			old.add(p);
		}
		PrefCache.getInstance(RuntimeEnvironment.getApplication()).setSearchHistory(old);
		CloundNavigationActivity nav = Screens.launch(CloundNavigationActivity.class, of(CloundNavigationActivity.class, "1001"));
		Screens.await(() -> ReflectionHelpers.getField(nav, "city") != null);
		nav.findViewById(R.id.et_search).requestFocus();
		ListView results = search(nav, "深圳");
		String picked = ((List<PoiInfo>) ReflectionHelpers.getField(nav, "poiList")).get(0).name;
		results.performItemClick(null, 1, 0);
		List<PoiInfo> h = PrefCache.getInstance(nav).getSearchHistory();
		assertEquals(10, h.size());
		assertEquals(picked, h.get(0).name);
		// Putting one pick at the head of a full list of 10 pushes old9 out, so old8 is now last.
		assertEquals("old8", h.get(9).name);
		nav.findViewById(R.id.iv_delete).performClick();
		nav.findViewById(R.id.et_search).requestFocus();
		results = search(nav, "深圳");
		// The same place picked again moves to the front instead of being added twice, so old0 to
		// old8 keep their order behind it.
		results.performItemClick(null, 1, 0);
		h = PrefCache.getInstance(nav).getSearchHistory();
		assertEquals(10, h.size());
		assertEquals(picked, h.get(0).name);
		assertEquals("old0", h.get(1).name);
		// a keyword that finds nothing empties the list the search shows
		((EditText) nav.findViewById(R.id.et_search)).setText("nowhere");
		Screens.await(() -> ((List<PoiInfo>) ReflectionHelpers.getField(nav, "poiList")).isEmpty());
		// When no place matches, the ListView and its adapter must agree on the row count.
		assertEquals(results.getAdapter().getCount(), results.getCount());
	}

	/** Job 50: the switch shows the device's state; a tap flips it on the server and on screen. */
	@Test
	public void antiTheftToggles() {
		ToolsTesting.user("13800500001", "1001");
		IntelligentAlarmActivity alarm = Screens.launch(IntelligentAlarmActivity.class, of(IntelligentAlarmActivity.class, "1001"));
		View toggle = alarm.findViewById(R.id.iv_alarmSetting);
		// Waits until both the address text and the switch's background have been set.
		Screens.await(() -> ((TextView) alarm.findViewById(R.id.tv_car_location_address)).getText().length() > 0 && toggle.getBackground() != null);
		// The drawable's resource id shows the switch state: close means off.
		assertEquals(R.drawable.close, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// The signed-in phone number is shown with its middle four digits masked.
		assertEquals("138****0001", ((TextView) alarm.findViewById(R.id.tv_phone_number)).getText().toString());
		toggle.performClick();
		Screens.await(() -> shadowOf(toggle.getBackground()).getCreatedFromResId() == R.drawable.open);
		// A second screen built from scratch reads the state again, showing that the flip was kept
		// on the server and not just on screen.
		ActivityController<IntelligentAlarmActivity> c = Robolectric.buildActivity(IntelligentAlarmActivity.class, of(IntelligentAlarmActivity.class, "1001")).setup();
		View toggle2 = c.get().findViewById(R.id.iv_alarmSetting);
		Screens.await(() -> toggle2.getBackground() != null && shadowOf(toggle2.getBackground()).getCreatedFromResId() == R.drawable.open);
		// the map is released with the screen
		TextureMapView map = c.get().findViewById(R.id.mapView);
		// The map must have overlays before destroy, so that the empty check afterwards proves
		// they were removed.
		Screens.await(() -> !map.getMap().getOverlays().isEmpty());
		c.pause().stop().destroy();
		assertTrue(map.getMap().getOverlays().isEmpty());
	}

	/** Anti-theft error paths: an offline device refuses the switch, which stays; an error reply on the state shows it off. */
	@Test
	public void antiTheftStaysWhenRefused() {
		ToolsTesting.user("13800500002", "4001");
		// The 4001 device is the offline one, so the switch request is refused.
		IntelligentAlarmActivity alarm = Screens.launch(IntelligentAlarmActivity.class, of(IntelligentAlarmActivity.class, "4001"));
		View toggle = alarm.findViewById(R.id.iv_alarmSetting);
		Screens.await(() -> toggle.getBackground() != null);
		toggle.performClick();
		// The refusal shows as a toast containing "offline", and the switch keeps the close
		// drawable.
		Screens.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("offline"));
		assertEquals(R.drawable.close, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// This user has no 1001 device bound, so the state query gets an error reply and the
		// switch shows off.
		IntelligentAlarmActivity none = Screens.launch(IntelligentAlarmActivity.class, of(IntelligentAlarmActivity.class, "1001"));
		Screens.await(() -> none.findViewById(R.id.iv_alarmSetting).getBackground() != null);
		assertEquals(R.drawable.close, shadowOf(none.findViewById(R.id.iv_alarmSetting).getBackground()).getCreatedFromResId());
	}

	/** Job 51: the car's position, then the short link shared by SMS and through the share page. */
	@Test
	public void meetFriendsSharesTheShortLink() {
		ToolsTesting.user("13800510001", "1001");
		ActivityController<MeetFriendsActivity> c = Robolectric.buildActivity(MeetFriendsActivity.class, of(MeetFriendsActivity.class, "1001")).setup();
		MeetFriendsActivity meet = c.get();
		// Waits until both private fields, shortLink and location, have been filled in from the
		// backend's answers.
		Screens.await(() -> ReflectionHelpers.getField(meet, "shortLink") != null && ReflectionHelpers.getField(meet, "location") != null);
		meet.findViewById(R.id.meet_friend_rl_post).performClick();
		assertEquals(View.VISIBLE, meet.findViewById(R.id.fl_share).getVisibility());
		meet.findViewById(R.id.tv_share_sms).performClick();
		Intent sms = Screens.next(meet);
		// SMS sharing goes out as an ACTION_SENDTO intent whose sms_body ends with the short link.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String link = ReflectionHelpers.getField(meet, "shortLink");
		assertTrue(link.contains("/s/"));
		assertTrue(sms.getStringExtra("sms_body").endsWith(link));
		// The post button opens the share panel again for the second channel.
		meet.findViewById(R.id.meet_friend_rl_post).performClick();
		meet.findViewById(R.id.tv_share_wechat).performClick();
		Screens.await(() -> toast(R.string.ssdk_oks_share_completed));
		// the map is released with the screen
		TextureMapView map = meet.findViewById(R.id.meet_friend_mapView);
		// Overlays are present before destroy, so the check after it shows the map was cleared.
		assertFalse(map.getMap().getOverlays().isEmpty());
		c.pause().stop().destroy();
		assertTrue(map.getMap().getOverlays().isEmpty());
	}

	/** Job 52: the province follows the city; a province pick sets its city; the city picker returns a city. */
	@Test
	public void violationFormPicksProvinceAndCity() {
		// Only a sign-in is needed here; this form is launched without a device kind.
		Screens.signIn("13800520001");
		IllegalQueryActivity form = Screens.launch(IllegalQueryActivity.class);
		TextView province = form.findViewById(R.id.tv_select_province), city = form.findViewById(R.id.tv_city);
		// With nothing picked, the form starts on this city and on the province CityDataUtils
		// derives from it.
		assertEquals("北京市", city.getText().toString());
		assertEquals(CityDataUtils.getProvinceByCity("北京市"), province.getText().toString());
		province.performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_province_input).getVisibility());
		// find walks the province panel for the exact label; if the label is missing it returns
		// null and this line throws.
		find(form.findViewById(R.id.ll_province_input), "广东省").performClick();
		assertEquals("广东省", province.getText().toString());
		// Picking a province also fills in one of its cities and closes the panel.
		assertEquals("广州市", city.getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.ll_province_input).getVisibility());
		// every province the panel offers has a city in the data
		ViewGroup panel = form.findViewById(R.id.ll_province_input);
		// The panel holds rows of labels; every label other than cancel must map to at least one
		// city.
		for (int r = 0; r < panel.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) panel.getChildAt(r)).getChildCount(); c++) {
				String label = ((TextView) ((ViewGroup) panel.getChildAt(r)).getChildAt(c)).getText().toString();
				if (!label.equals(form.getString(R.string.action_cancel))) assertFalse(label, CityDataUtils.getCityByProvince(label).isEmpty());
			}
		form.findViewById(R.id.ll_select_city).performClick();
		// The city picker is started for a result, and its intent is kept so the reply can be
		// handed back.
		Intent pick = Screens.next(form);
		SelectCityActivity picker = Screens.launch(SelectCityActivity.class, pick);
		ListView list = picker.findViewById(R.id.list);
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount() && at < 0; i++)
			if ("深圳市".equals(((CitySelect) list.getAdapter().getItem(i)).getmCity())) at = i;
		assertTrue(at >= 0);
		list.performItemClick(null, at, 0);
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver results between screens on its own, so the picker's result
		// code and intent are passed to the form by hand.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("深圳市", city.getText().toString());
		// The province follows the picked city, again as CityDataUtils derives it.
		assertEquals(CityDataUtils.getProvinceByCity("深圳市"), province.getText().toString());
		assertTrue(province.getText().length() > 0);
	}
}
