/*
 * Drives the my-car screens the way a signed-in user does, by clicking real views under
 * Robolectric and asserting on what the screens then show. Each test signs in through
 * Screens.signIn and adds cars with addCar. It then opens the home my-car tab with myCarTab and
 * polls with await until the tab's visible text changes. Robolectric does not pass activity
 * results between screens on its own, so type and pickModel launch the child screen with the exact
 * request intent and feed its result back to the caller. State is shared through the fresh
 * preferences, the BackendServer records and the static QrCodeUtils.scanImagePath, which a scan on
 * AddOtherCarActivity reads.
 */
package com.telvivik.llc.mycar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.main.HomeActivity;
import com.telvivik.llc.mycar.bind.BindActivity;
import com.telvivik.llc.mycar.user.UserinfoActivity;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.mycar.device.Devices;
import com.telvivik.llc.mycar.team.TeamQrCodeDialog;
import com.telvivik.llc.mycar.view.CarTypeComparator;
import com.telvivik.llc.mycar.view.SideBar;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvivik.llc.sqlite.CarType;
import com.telvivik.llc.start.NoCarActivity;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.time.Duration;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.follow;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.next;
import static com.telvivik.llc.Screens.signIn;
import static com.telvivik.llc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-car jobs (JOBS.md 18-26, 55), each run as a signed-in user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobsTest {

	@Before
	public void setUp() {
		Screens.freshPrefs();
		Devices.freshBackend();
		// scanImagePath is static, so it is cleared here. Otherwise a path left by an earlier
		// test's scan would be read by this test's first scan.
		QrCodeUtils.scanImagePath = null;
	}

	@Test
	public void addOwnCarFromNoCarFillsFuelAndGoesOnToBindDevice() {
		signIn("13800000231");
		NoCarActivity noCar = launch(NoCarActivity.class);
		noCar.findViewById(R.id.ll_addcar).performClick();
		AddMainCarActivity add = follow(noCar, AddMainCarActivity.class);
		// The plate is typed in lower case and comes back upper-cased, so "粤b23231" is shown as
		// "粤B23231".
		type(add, R.id.tv_addMainCarFragment_carNumbers, "粤b23231");
		assertEquals("粤B23231", ((TextView) add.findViewById(R.id.tv_addMainCarFragment_carNumbers)).getText().toString());
		pickModel(add, "丰田", "卡罗拉", COROLLA);
		// Transmission and fuel are both filled from the model chosen in pickModel. The test waits
		// for the transmission text before it reads the fuel grade.
		await(() -> "Manual".equals(((TextView) add.findViewById(R.id.et_addMainCarFragment_Transmissione)).getText().toString()));
		assertEquals("93#(92#)", ((TextView) add.findViewById(R.id.et_addMainCarFragment_fuelNumber)).getText().toString());
		add.findViewById(R.id.btn_addMainCarFragment_add).performClick();
		// next returns the intent the add screen started last. Here that is BindDeviceActivity,
		// and the add screen finishes itself after starting it.
		Intent bind = next(add);
		assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(add.isFinishing());
	}

	@Test
	public void myCarTabShowsTheDefaultCarItsViolationsAndDevices() {
		signIn("13800000181");
		addCar("粤B88888", "丰田", "卡罗拉", COROLLA);
		// Binds one device, so the device list opened at the end of the test is expected to hold
		// exactly one child.
		Devices.bind("1001");
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B88888"));
		String shown = text(home);
		// Brand, series, model, fuel grade and transmission must each appear somewhere in the
		// tab's visible text. The whole text is the assertion message, so a failure shows what was
		// on screen.
		for (String field : new String[] { "丰田", "卡罗拉", COROLLA, "93#(92#)", "Manual" }) {
			assertTrue(shown, shown.contains(field));
		}
		// one violation on this plate; the frame and engine numbers are still missing
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_illegal_count)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_illegal_hint).getVisibility());
		home.findViewById(R.id.rl_mycar_devices).performClick();
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.ll_mydevices)).getChildCount());
	}

	@Test
	public void infoTabFieldsAreEditedValidatedAndShownAfterSaving() {
		signIn("13800000191");
		addCar("粤B19191", "丰田", "卡罗拉", COROLLA);
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B19191"));
		// edit waits for the input screen to finish, which happens only when the value is
		// accepted. input returns at once, so the refusals below can be checked while the screen
		// is still open.
		edit(home, R.id.tv_car_number, "Family car");
		await(() -> text(home).contains("Family car"));
		edit(home, R.id.ll_car_remarks, "Blue one");
		edit(home, R.id.tv_frame_label, "LFV2A21K");
		edit(home, R.id.tv_engine_number, "EA888");
		await(() -> text(home).contains("EA888"));
		assertTrue(text(home).contains("Blue one"));
		assertTrue(text(home).contains("LFV2A21K"));
		// a bad plate and a frame number with other characters are refused on the input screen
		CommonInputActivity plate = input(home, R.id.ll_car_number1, "粤12345");
		assertFalse(plate.isFinishing());
		assertEquals(plate.getString(R.string.toast_please_input_correct_carnumber), ShadowToast.getTextOfLatestToast());
		// "LFV-2" holds a hyphen, so the frame number is refused and the input screen stays open.
		// Only the plate refusal is checked against its toast.
		CommonInputActivity frame = input(home, R.id.tv_frame_label, "LFV-2");
		assertFalse(frame.isFinishing());
		edit(home, R.id.ll_car_number1, "粤B19192");
		await(() -> text(home).contains("粤B19192"));
		// pick lists
		home.findViewById(R.id.tv_fuel_label).performClick();
		// The fuel row opens an AlertDialog list. pickInDialog clicks the row whose text is
		// exactly the label in the latest dialog.
		pickInDialog("97#(95#)");
		await(() -> text(home).contains("97#(95#)"));
		home.findViewById(R.id.tv_transmission_box).performClick();
		pickInDialog("Automatic");
		await(() -> text(home).contains("Automatic"));
	}

	@Test
	public void brandSeriesAndModelArePickedByLetterAndSearchAndSaved() {
		signIn("13800000201");
		addCar("粤B20201", "丰田", "卡罗拉", COROLLA);
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B20201"));
		home.findViewById(R.id.ll_brand).performClick();
		SelectCarTypeActivity select = follow(home, SelectCarTypeActivity.class);
		ListView list = (ListView) select.findViewById(R.id.listview);
		// brands sorted by pinyin, a letter header on each section's first row
		assertEquals("A\n奥迪\nB\n宝马\n奔驰\n本田\n别克\nD\n大众\nF\n丰田\n福特\nJ\n吉利\nX\n现代\n", rows(list));
		SideBar bar = (SideBar) select.findViewById(R.id.sideBar);
		// The touch lands at 23.5/27 of the bar's height. With 27 equal slots, that is the middle
		// of the 24th slot, and the big-letter view then shows "X".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 27, 0));
		assertEquals("X", ((TextView) select.findViewById(R.id.tv_big_letter)).getText().toString());
		// search by pinyin prefix or by a part of the name
		((EditText) select.findViewById(R.id.et_query_brand)).setText("b");
		// "b" keeps the four brands under B in the list above: 宝马, 奔驰, 本田 and 别克.
		assertEquals(4, list.getAdapter().getCount());
		((EditText) select.findViewById(R.id.et_query_brand)).setText("田");
		// "田" matches by part of the name, which keeps 本田 and 丰田.
		assertEquals(2, list.getAdapter().getCount());
		((EditText) select.findViewById(R.id.et_query_brand)).setText("da");
		// Picking a brand opens a popup list of series, and picking a series opens one of models.
		// No result is handed back here: the test only waits for the select screen to finish and
		// for the tab's text to change.
		pick(list, "大众");
		pick(popupList(), "速腾");
		pick(popupList(), "2015款 1.6L 自动舒适型");
		await(select::isFinishing);
		await(() -> text(home).contains("速腾"));
		assertTrue(text(home).contains("大众"));
		// the model alone, through the series screen
		home.findViewById(R.id.ll_car).performClick();
		SelectSeriesActivity series = follow(home, SelectSeriesActivity.class);
		pick((ListView) series.findViewById(R.id.listview), "2015款 1.6L 自动舒适型");
		await(() -> text(home).contains("2015款 1.6L 自动舒适型"));
		// two brands whose names give no pinyin letter both go under "#" and sort as equals
		CarType first = new CarType();
		first.setLetter("#");
		CarType second = new CarType();
		second.setLetter("#");
		// Letters compare equal, so the comparator returns 0 for two "#" brands.
		assertEquals(0, new CarTypeComparator().compare(first, second));
	}

	/** Job 18: a VIP's info tab shows the price of the car's fuel grade, fetched when home starts; a car with no grade shows no price. */
	@Test
	public void fuelPriceFollowsTheGradeAndIsLeftOutWithoutOne() {
		// signIn's return value is the id that vip marks. logIn then logs in again, so the app
		// stores the VIP flag.
		BackendServer.vip(signIn("13800000182"), true);
		logIn("13800000182");
		addCar("粤B18201", "丰田", "卡罗拉", COROLLA);
		Devices.bind("1001");
		// The cached fuel prices are cleared first, so the non-null await below shows that home
		// fetched them when it started.
		PrefCache.getInstance(RuntimeEnvironment.getApplication()).clearOilCityRsp();
		HomeActivity home = myCarTab();
		await(() -> PrefCache.getInstance(home).getOilCityRsp() != null && text(home).contains("粤B18201"));
		home.findViewById(R.id.rl_mycar_info).performClick();
		// oil_price is formatted with 6.15, the price expected for this car's grade.
		assertEquals(home.getString(R.string.oil_price, 6.15), ((TextView) home.findViewById(R.id.tv_oil_price)).getText().toString());

		// a car made by binding a device from the no-car screen has no fuel grade
		BackendServer.vip(signIn("13800000183"), true);
		logIn("13800000183");
		Devices.bind("2001");
		HomeActivity second = myCarTab();
		// This user's car came only from binding device 2001. The test waits for the map view
		// before asserting that the price row is gone.
		await(() -> second.findViewById(R.id.fl_mapView) != null && second.findViewById(R.id.fl_mapView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, second.findViewById(R.id.tv_oil_price).getVisibility());
	}

	@Test
	public void garageListsTheCarsAndSwitchesTheDefaultOne() {
		BackendServer.vip(signIn("13800000211"), true);
		logIn("13800000211"); // stores the VIP flag: the oil price shows for a VIP's car with a device
		addCar("粤B21101", "丰田", "卡罗拉", COROLLA);
		Devices.bind("1001");
		addCar("粤B21102", "本田", "雅阁", "2014款 2.0L EX");
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B21101"));
		home.findViewById(R.id.rl_mycar_garage).performClick();
		// Two added cars give two rows in the garage list.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_mycarsList)).getChildCount());
		tap(home, "粤B21102");
		// Tapping a plate opens a confirm popup. The switch happens only after its tv_sure button
		// is pressed.
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		await(() -> text(home).contains("雅阁"));
		assertFalse(text(home).contains("卡罗拉"));
		// the switch also fetched the fuel prices; back on the first car, its grade's price shows
		await(() -> PrefCache.getInstance(home).getOilCityRsp().UpdateTime != null);
		home.findViewById(R.id.rl_mycar_garage).performClick();
		tap(home, "粤B21101");
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		await(() -> text(home).contains("卡罗拉"));
		assertEquals(home.getString(R.string.oil_price, 6.15), ((TextView) home.findViewById(R.id.tv_oil_price)).getText().toString());
	}

	@Test
	public void aShareMadeOnOneAccountIsFollowedOnAnother() {
		signIn("13800000241");
		addCar("粤B24101", "丰田", "卡罗拉", COROLLA);
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B24101"));
		home.findViewById(R.id.rl_mycar_garage).performClick();
		home.findViewById(R.id.iv_car_share).performClick();
		MyCarFragment tab = myCar(home);
		// Pending transactions are run so that the share dialog added by the click is already in
		// the child fragment list.
		tab.getChildFragmentManager().executePendingTransactions();
		TeamQrCodeDialog share = (TeamQrCodeDialog) tab.getChildFragmentManager().getFragments().get(0);
		String image = share.getArguments().getString("imageUri").substring("file:///".length());
		assertEquals("粤B24101", share.getArguments().getString("title"));

		signIn("13800000242");
		AddOtherCarActivity follow = launch(AddOtherCarActivity.class);
		// A text that names no share gives the error_qrcode toast and leaves the follow screen
		// open, so the same screen is used for the real scan.
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage("no marker here");
		follow.findViewById(R.id.btn_bindDevice_scan).performClick();
		await(() -> follow.getString(R.string.error_qrcode).equals(ShadowToast.getTextOfLatestToast()));
		QrCodeUtils.scanImagePath = image;
		follow.findViewById(R.id.btn_bindDevice_scan).performClick();
		await(follow::isFinishing);
		HomeActivity other = myCarTab();
		// shown as a followed car (read-only: no plate and number rows)
		await(() -> text(other).contains("Driver 0242") && other.findViewById(R.id.ll_number_layout).getVisibility() == View.GONE);
		assertTrue(text(other).contains("粤B24101"));
	}

	@Test
	public void violationsAreListedHandledAndDeletedAndTheCountFollows() {
		signIn("13800000251");
		addCar("粤B12345", "丰田", "卡罗拉", COROLLA);
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B12345"));
		// This plate has two violations, while 粤B88888 above had one.
		assertEquals("2", ((TextView) home.findViewById(R.id.tv_illegal_count)).getText().toString());
		edit(home, R.id.tv_frame_label, "LFV2A21K");
		edit(home, R.id.tv_engine_number, "EA888");
		await(() -> text(home).contains("EA888"));
		home.findViewById(R.id.ll_car_illegal).performClick();
		IllegalInfoActivity illegal = follow(home, IllegalInfoActivity.class);
		SwipeMenuListView list = (SwipeMenuListView) illegal.findViewById(R.id.illegalListView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(rows(list).contains("Parking where prohibited"));
		// a new violation offers handle (0) and delete (1)
		list.performMenuItemClick(0, 0);
		await(() -> rows(list).contains("Handled"));
		list.performMenuItemClick(1, 1);
		await(() -> list.getAdapter().getCount() == 1);
		await(() -> "1".equals(((TextView) home.findViewById(R.id.tv_illegal_count)).getText().toString()));
	}

	@Test
	public void aFollowerUnfollowsTheOwnerCancelsAShareAndUnbindsWithAnSmsCode() {
		String owner = signIn("13800000221");
		addCar("粤B22101", "丰田", "卡罗拉", COROLLA);
		// The share code is built by hand as car id, "&", owner id. followByScan turns it into an
		// image to scan.
		String code = BackendServer.currentCarId(owner) + "&" + owner;
		signIn("13800000222");
		followByScan(code);
		HomeActivity home = myCarTab();
		await(() -> text(home).contains("粤B22101"));
		Button remove = (Button) home.findViewById(R.id.btn_remove);
		// For a follower, the remove button reads as cancel-share instead of unbinding.
		assertEquals(home.getString(R.string.fragment_mycar_cancelShare), remove.getText().toString());
		remove.performClick();
		// with no car left the timeline sends the user to the no-car screen
		assertEquals(NoCarActivity.class.getName(), next(home).getComponent().getClassName());
		assertEquals(null, BackendServer.currentCarId("13800000222"));

		// The follower follows again, so the owner's tab lists "Driver 0222" and there is a share
		// left to cancel.
		followByScan(code);
		logIn("13800000221");
		HomeActivity own = myCarTab();
		// The cancel-share item appears only once the tab has loaded the followers. The test waits
		// for it before clicking.
		await(() -> own.findViewById(R.id.tv_mycarFragmentitem_cancelShare) != null);
		assertTrue(text(own).contains("Driver 0222"));
		own.findViewById(R.id.tv_mycarFragmentitem_cancelShare).performClick();
		popup().getContentView().findViewById(R.id.tv_sure).performClick();
		await(() -> !text(own).contains("Driver 0222"));

		own.findViewById(R.id.btn_remove).performClick();
		View dialog = popup().getContentView();
		dialog.findViewById(R.id.positive_btn).performClick();
		// Confirming with an empty code input gives a toast built from the code label and the
		// not-null text, and the dialog stays.
		assertEquals(own.getString(R.string.code) + own.getString(R.string.toast_not_null), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.get_verify).performClick();
		// The backend records the code sent for this phone under 8006. The test reads it back and
		// types it, as a user would from the SMS.
		await(() -> BackendServer.lastCode("13800000221", 8006) != null);
		((EditText) dialog.findViewById(R.id.input)).setText(BackendServer.lastCode("13800000221", 8006));
		dialog.findViewById(R.id.positive_btn).performClick();
		assertEquals(NoCarActivity.class.getName(), next(own).getComponent().getClassName());
		assertEquals(null, BackendServer.currentCarId(owner));
	}

	/** Job 18: the owner asks for the unbind code and leaves home before its 60 s countdown ends. */
	@Test
	public void leavingHomeDuringTheUnbindCodeCountdownStopsIt() {
		signIn("13800000271");
		addCar("粤B27101", "丰田", "卡罗拉", COROLLA);
		// The controller is kept so the activity can be paused, stopped and destroyed on purpose
		// below.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		// the timeline tab's delayed load (no device) is answered first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		await(() -> home.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		((android.widget.RadioButton) home.findViewById(R.id.rb_home_mycar)).setChecked(true);
		await(() -> text(home).contains("粤B27101"));
		home.findViewById(R.id.btn_remove).performClick();
		View verify = popup().getContentView().findViewById(R.id.get_verify);
		verify.performClick();
		// A disabled get-code button shows the countdown has started.
		await(() -> !verify.isEnabled());
		// The screen is destroyed while the countdown is running. The test passes if idling the
		// looper afterwards throws nothing.
		screen.pause().stop().destroy();
		// the countdown's ticks would run on the destroyed tab
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void changingThePhoneNumberSignsOutAndTheNewNumberLogsIn() {
		signIn("13800000261");
		UserinfoActivity profile = launch(UserinfoActivity.class);
		profile.findViewById(R.id.ll_user_phone).performClick();
		View dialog = popup().getContentView();
		dialog.findViewById(R.id.get_verify).performClick();
		// The backend records the code for the old number under 8005, and the code for the new
		// number under 8007.
		await(() -> BackendServer.lastCode("13800000261", 8005) != null);
		((EditText) dialog.findViewById(R.id.input)).setText(BackendServer.lastCode("13800000261", 8005));
		dialog.findViewById(R.id.positive_btn).performClick();
		BindActivity bind = follow(profile, BindActivity.class);
		((TextView) bind.findViewById(R.id.tv_bind2Activity_username)).setText("13800000262");
		bind.findViewById(R.id.btn_bind2Activity_verifyCode).performClick();
		await(() -> BackendServer.lastCode("13800000262", 8007) != null);
		// editing the number during the 60 s countdown leaves the get-code button locked
		await(() -> !bind.findViewById(R.id.btn_bind2Activity_verifyCode).isEnabled());
		((TextView) bind.findViewById(R.id.tv_bind2Activity_username)).setText("13800000262");
		assertFalse(bind.findViewById(R.id.btn_bind2Activity_verifyCode).isEnabled());
		((TextView) bind.findViewById(R.id.et_bind2Activity_verifyCode)).setText(BackendServer.lastCode("13800000262", 8007));
		bind.findViewById(R.id.btn_bind2Activity_ok).performClick();
		// Confirming the new number sends the user to the login screen. Logging in with the new
		// number then lands on the no-car screen, since that account has no car.
		assertEquals(LoginActivity.class.getName(), next(bind).getComponent().getClassName());
		assertEquals(NoCarActivity.class.getName(), logIn("13800000262").getComponent().getClassName());
	}

	// ---- helpers ----

	/** Logs in with the password signIn gave; returns the screen the login routes to. */
	static Intent logIn(String phone) {
		// "abc123" is the password signIn gave. next returns the screen the login started, so
		// callers can check where it routed.
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText(phone);
		((EditText) login.findViewById(R.id.tv_loginActivity_password)).setText("abc123");
		login.findViewById(R.id.btn_loginActivity_login).performClick();
		return next(login);
	}

	/** Follows the car whose share code the camera stand-in sees. */
	static void followByScan(String code) {
		AddOtherCarActivity follow = launch(AddOtherCarActivity.class);
		// The image path is set after the screen is up but before the scan button is clicked,
		// since the click is what reads it.
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage(code);
		follow.findViewById(R.id.btn_bindDevice_scan).performClick();
		await(follow::isFinishing);
	}

	/**
	 * Model name used by addCar and looked for in the tab's text.
	 */
	static final String COROLLA = "2014款 1.6L 手动GL";

	/**
	 * Finds the my-car tab among home's fragments, and throws AssertionError if there is none.
	 */
	static MyCarFragment myCar(HomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyCarFragment) {
				return (MyCarFragment) f;
			}
		}
		throw new AssertionError("no my-car tab");
	}

	/** Opens the field's input screen from the tab and types the text, then saves. */
	static CommonInputActivity input(Activity from, int field, String value) {
		// follow launches the screen the click started. The save button is found by its label
		// text, phone_binding1_add.
		from.findViewById(field).performClick();
		CommonInputActivity input = follow(from, CommonInputActivity.class);
		((EditText) input.findViewById(R.id.et_commonInput)).setText(value);
		tap(input, input.getString(R.string.phone_binding1_add));
		return input;
	}

	/** input(), waiting for the save to be accepted. */
	static void edit(Activity from, int field, String value) {
		CommonInputActivity input = input(from, field, value);
		await(input::isFinishing);
	}

	static void pickInDialog(String label) {
		pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), label);
	}

	/**
	 * Takes the most recent popup window in the whole application, so it must be called right
	 * after the click that shows the wanted popup.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The texts of the list's rows, as a user sees them. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh, with no view to recycle, so its texts come straight from
			// the adapter data.
			View row = list.getAdapter().getView(i, null, list);
			collect(row, out);
		}
		return out.toString();
	}

	static void collect(View view, StringBuilder out) {
		// A hidden view drops its whole subtree, so hidden headers or labels never reach the text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty TextView adds one line, in depth-first order. The brand list above reads
		// "A", "奥迪", "B" and so on, one per line.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	// ---- helpers ----

	/** Adds an own car through AddMainCarActivity, as the garage's add button does. */
	static void addCar(String plate, String brand, String series, String model) {
		AddMainCarActivity add = launch(AddMainCarActivity.class);
		type(add, R.id.tv_addMainCarFragment_carNumbers, plate);
		pickModel(add, brand, series, model);
		// Waiting for the transmission shows the model result has been applied. Clicking add
		// earlier gives the choose-brand toast and the screen stays open.
		await(() -> ((TextView) add.findViewById(R.id.et_addMainCarFragment_Transmissione)).length() > 0);
		add.findViewById(R.id.btn_addMainCarFragment_add).performClick();
		await(add::isFinishing);
	}

	/** Taps the field, types the text into CommonInputActivity, saves it and hands its result back. */
	static void type(Activity from, int field, String value) {
		// Robolectric records the started intent but does not open the screen. The helper launches
		// CommonInputActivity with that same intent so the result can be matched to the request.
		from.findViewById(field).performClick();
		Intent request = next(from);
		CommonInputActivity input = launch(CommonInputActivity.class, request);
		((EditText) input.findViewById(R.id.et_commonInput)).setText(value);
		tap(input, input.getString(R.string.phone_binding1_add));
		// A result is fed back only when the input screen accepted and finished. A refused value,
		// such as a duplicate plate, leaves the caller's field unchanged.
		if (input.isFinishing()) {
			shadowOf(from).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		}
	}

	/** Picks brand, series and model in SelectCarTypeActivity and hands its result back. */
	private static void pickModel(Activity from, String brand, String series, String model) {
		from.findViewById(R.id.add_car_item).performClick();
		Intent request = next(from);
		SelectCarTypeActivity select = launch(SelectCarTypeActivity.class, request);
		// Brand comes from the screen's list, while series and model come from two popups in turn.
		// Picking the model must finish the select screen.
		pick((ListView) select.findViewById(R.id.listview), brand);
		pick(popupList(), series);
		pick(popupList(), model);
		assertTrue(select.isFinishing());
		// The select screen's result code and intent are delivered to the caller as the answer to
		// the request.
		shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	static ListView popupList() {
		return (ListView) popup().getContentView().findViewById(R.id.listview);
	}

	/** Clicks the list row whose views show the text. */
	static void pick(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row matches when some TextView in it shows exactly the label. The click passes
			// that row view, its position and its id.
			if (find(row, label) != null) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Clicks the view showing the text (or its nearest clickable parent). */
	static void tap(Activity screen, String label) {
		View v = find(screen.getWindow().getDecorView(), label);
		// Climbs from the matched text view to the nearest clickable ancestor, since labels are
		// often inside a clickable row.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View view, String label) {
		// The match is on the full text, depth-first, and the first view found wins. Unlike
		// collect, hidden views are searched too.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), label);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Opens home and switches to the my-car tab. */
	static HomeActivity myCarTab() {
		HomeActivity home = launch(HomeActivity.class);
		((android.widget.RadioButton) home.findViewById(R.id.rb_home_mycar)).setChecked(true);
		return home;
	}
}
