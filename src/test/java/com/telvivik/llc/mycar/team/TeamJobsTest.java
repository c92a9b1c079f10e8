/*
 * Exercises the team screens as several users signed in one after another against a shared
 * backend: creating a team, joining by scanning its QR image, renaming and describing it, removing
 * a member, leaving, dissolving, and the member limit that depends on VIP status. The helpers
 * chain screens by hand: a click starts an intent, Screens.next picks it up, launch builds the
 * target activity from it, and the child's result is handed back with receiveResult. The list
 * screen reloads after a delay, so listed and empty advance the main looper 1.1 s before reading
 * views. QrCodeUtils.scanImagePath is static and is set before each join, so it decides which team
 * a scan finds.
 */
package com.telvivik.llc.mycar.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.view.MySwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.time.Duration;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.next;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The team jobs (JOBS.md 38, 39) and the member-count rule, run as signed-in users. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	@Before
	public void setUp() {
		// Fresh prefs and backend per test keep phone numbers and team names from clashing across
		// tests.
		Screens.freshPrefs();
		Screens.backend();
	}

	@Test
	public void createdTeamIsListedWithItsQrCodeAndAnotherUserJoinsByScanningIt() {
		signIn("13800003801");
		MyTeamActivity owner = launch(MyTeamActivity.class);
		createTeam(owner, "Weekend", 3);
		ListView list = teamList(owner);
		// The row view is built from the adapter so its name and QR image can be read directly.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Weekend", ((TextView) row.findViewById(R.id.tv_friendTeamItem_name)).getText().toString());
		// The backend's code for the team selects the QR image file that the second user's scan
		// reads.
		String code = BackendServer.teamCode("Weekend");
		// The QR image is set asynchronously, so the wait is for a drawable to appear.
		await(() -> ((ImageView) row.findViewById(R.id.iv_friendTeamItem_qrCode)).getDrawable() != null);

		signIn("13800003802");
		MyTeamActivity joiner = launch(MyTeamActivity.class);
		// the camera stand-in reads the QR image the owner's list shows
		QrCodeUtils.scanImagePath = QrCodeUtils.getQrCodePath(code);
		PopupWindow dialog = menu(joiner, R.id.tv_myTeamMenu_join);
		assertEquals("Weekend", ((TextView) dialog.getContentView().findViewById(R.id.title)).getText().toString());
		// Before the join the dialog shows 1 member of 3.
		assertEquals(joiner.getString(R.string.addTeamDialog2, 1, 3), ((TextView) dialog.getContentView().findViewById(R.id.number)).getText().toString());
		dialog.getContentView().findViewById(R.id.positive_btn).performClick();
		// The count text starting with "2" means both owner and joiner are counted.
		await(() -> listed(joiner, "Weekend") && number(teamList(joiner), 0).startsWith("2"));
		assertEquals(1, teamList(joiner).getAdapter().getCount());
	}

	@Test
	public void teamDetailRenamesDescribesRemovesExitsAndDissolves() {
		// The owner's id is kept to check that logIn restores the same user later.
		String owner = signIn("13800003901");
		createTeam(launch(MyTeamActivity.class), "Ride", 3);
		String code = BackendServer.teamCode("Ride");
		join("13800003902", code);
		// The third user stays signed in, so their team screen is the one that leaves.
		MyTeamActivity leaver = join("13800003903", code);
		TeamDetailActivity detail = detail(leaver);
		// A member who did not create the team gets no dissolve button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_teamDetail_dissolve).getVisibility());
		confirm(detail, R.id.btn_teamDetail_exit, leaver);
		await(() -> empty(leaver));

		// logIn is used because this user is already registered; signIn would register a new
		// phone.
		logIn("13800003901");
		assertEquals(owner, UserSession.getUserID(RuntimeEnvironment.getApplication()));
		MyTeamActivity teams = launch(MyTeamActivity.class);
		await(() -> listed(teams, "Ride"));
		TeamDetailActivity mine = detail(teams);
		ViewGroup members = (ViewGroup) mine.findViewById(R.id.ll_teamDetail_members);
		// Two members remain: the creator and the second joiner.
		await(() -> members.getChildCount() == 2);
		input(mine, R.id.ll_teamDetail_name, "Ride out");
		await(() -> "Ride out".equals(((TextView) mine.findViewById(R.id.tv_teamDetail_name)).getText().toString()));
		// The rename must also reach the team list after its delayed reload.
		await(() -> listed(teams, "Ride out"));
		input(mine, R.id.ll_teamDetail_detail, "Sunday mornings");
		await(() -> "Sunday mornings".equals(((TextView) mine.findViewById(R.id.tv_teamDetail_detail)).getText().toString()));

		// the creator removes the other member (his own row has no remove button)
		for (int i = 0; i < members.getChildCount(); i++) {
			View remove = members.getChildAt(i).findViewById(R.id.btn_remove);
			if (remove.getVisibility() == View.VISIBLE) {
				remove.performClick();
				latestPopup().getContentView().findViewById(R.id.positive_btn).performClick();
				// The break keeps this to one removal.
				break;
			}
		}
		await(() -> members.getChildCount() == 1);
		// With one member left, the count reads 1 of 3.
		assertEquals(mine.getString(R.string.addTeamDialog2, 1, 3), ((TextView) mine.findViewById(R.id.tv_teamDetail_number)).getText().toString());
		confirm(mine, R.id.btn_teamDetail_dissolve, teams);
		await(() -> empty(teams));
		// A null code means the backend has no team by the new name after dissolving.
		assertEquals(null, BackendServer.teamCode("Ride out"));
	}

	@Test
	public void memberCountFollowsVipAndAFullOrUnknownTeamIsRefused() {
		String owner = signIn("13800003811");
		CreateTeamActivity create = launch(CreateTeamActivity.class);
		assertEquals(View.VISIBLE, create.findViewById(R.id.tv_unvip_hint).getVisibility());
		// The count starts at 2: five taps of add stop at 3, the non-VIP cap, and five taps of
		// delete stop at 2.
		assertEquals("3", tap(create, R.id.btn_add, 5));
		assertEquals("2", tap(create, R.id.btn_delete, 5));
		// StringValidate refuses forbidden characters in the name
		assertFalse(input(create, R.id.et_createTeamActivity_name, "Duo<2>").isFinishing());
		// The returned CommonInputActivity staying open means the name was refused.
		assertEquals(create.getString(R.string.common_input_limit), ShadowToast.getTextOfLatestToast());
		input(create, R.id.et_createTeamActivity_name, "Duo");
		create.findViewById(R.id.btn_createTeamActivity_create).performClick();
		await(create::isFinishing);

		// VIP (set on the server, learnt at the next sign-in): up to 20
		BackendServer.vip(owner, true);
		// VIP is only picked up on a fresh sign-in, so the owner logs in again.
		logIn("13800003811");
		CreateTeamActivity vip = launch(CreateTeamActivity.class);
		assertEquals(View.GONE, vip.findViewById(R.id.tv_unvip_hint).getVisibility());
		// With VIP the cap is 20, so 25 taps still show "20".
		assertEquals("20", tap(vip, R.id.btn_add, 25));
		input(vip, R.id.et_createTeamActivity_name, "Club");
		vip.findViewById(R.id.btn_createTeamActivity_create).performClick();
		await(vip::isFinishing);

		// A second member fills Duo, which was created with room for 2.
		join("13800003812", BackendServer.teamCode("Duo"));
		signIn("13800003813");
		MyTeamActivity teams = launch(MyTeamActivity.class);
		QrCodeUtils.scanImagePath = QrCodeUtils.getQrCodePath(BackendServer.teamCode("Duo"));
		PopupWindow full = menu(teams, R.id.tv_myTeamMenu_join);
		// The dialog shows the team as 2 of 2 before the refused join.
		assertEquals(teams.getString(R.string.addTeamDialog2, 2, 2), ((TextView) full.getContentView().findViewById(R.id.number)).getText().toString());
		// Resetting first means only a toast caused by this join can satisfy the wait.
		ShadowToast.reset();
		full.getContentView().findViewById(R.id.positive_btn).performClick();
		await(() -> "This team is full".equals(ShadowToast.getTextOfLatestToast()));
		QrCodeUtils.scanImagePath = QrCodeUtils.getQrCodePath(BackendServer.teamCode("Club"));
		PopupWindow club = menu(teams, R.id.tv_myTeamMenu_join);
		assertEquals(teams.getString(R.string.addTeamDialog2, 1, 20), ((TextView) club.getContentView().findViewById(R.id.number)).getText().toString());
		// Closed without joining so the next menu call sees a different popup appear.
		club.dismiss();
		// The image made here holds a code the backend has no team for.
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage("TEAM-G0-unknown");
		((ViewGroup) teams.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// The menu helper is not used here because it waits for a confirm dialog, which an unknown
		// code never opens.
		latestPopup().getContentView().findViewById(R.id.tv_myTeamMenu_join).performClick();
		await(() -> "No such team".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers

	/** Taps the button n times and returns the member count shown. */
	static String tap(CreateTeamActivity create, int button, int n) {
		// Each tap is a separate click, so the count stops at the screen's limits rather than at
		// n.
		for (int i = 0; i < n; i++) {
			create.findViewById(button).performClick();
		}
		return ((TextView) create.findViewById(R.id.tv_createTeamActivity_peopleNumber)).getText().toString();
	}


	/** Signs a new user in and joins the team of that code by scanning its QR image from the team screen. */
	static MyTeamActivity join(String phone, String code) {
		signIn(phone);
		MyTeamActivity teams = launch(MyTeamActivity.class);
		QrCodeUtils.scanImagePath = QrCodeUtils.getQrCodePath(code);
		menu(teams, R.id.tv_myTeamMenu_join).getContentView().findViewById(R.id.positive_btn).performClick();
		// Calling empty first runs the delayed reload; a new user who joins once has exactly one
		// team.
		await(() -> !empty(teams) && teamList(teams).getAdapter().getCount() == 1);
		return teams;
	}

	/** Opens the first team's detail through its swipe-menu button. */
	static TeamDetailActivity detail(MyTeamActivity teams) {
		// Row 0, swipe-menu item 0, opens the detail screen.
		teamList(teams).performMenuItemClick(0, 0);
		return launch(TeamDetailActivity.class, next(teams));
	}

	/** Taps the button, confirms in the dialog and hands the screen's result back to the team list. */
	static void confirm(TeamDetailActivity detail, int button, MyTeamActivity teams) {
		detail.findViewById(button).performClick();
		latestPopup().getContentView().findViewById(R.id.positive_btn).performClick();
		// The detail screen finishes once the server has answered.
		await(detail::isFinishing);
		// Only the result code is passed back, with a fresh intent and no data.
		shadowOf(teams).receiveResult(new Intent(teams, TeamDetailActivity.class), shadowOf(detail).getResultCode(), null);
	}

	/** After the delayed reload, true when the list shows no team. */
	static boolean empty(MyTeamActivity teams) {
		// idleFor runs every main-looper task due within 1.1 s, which covers the 1 s reload delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return teams.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE;
	}

	/** Signs a registered user in again with the password Screens.signIn gave them. */
	static void logIn(String phone) {
		// The old session id is kept so the wait below needs a new session, not just the same user
		// id.
		String session = UserSession.getSessionID(RuntimeEnvironment.getApplication());
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.tv_loginActivity_username)).setText(phone);
		((EditText) login.findViewById(R.id.tv_loginActivity_password)).setText("abc123");
		login.findViewById(R.id.btn_loginActivity_login).performClick();
		// Both the backend's id for this phone and a changed session id are required before login
		// counts as done.
		await(() -> BackendServer.userId(phone).equals(UserSession.getUserID(login)) && !UserSession.getSessionID(login).equals(session));
	}


	/** Opens the title-bar menu and taps one of its items; the join item returns the confirm dialog once it shows. */
	static PopupWindow menu(MyTeamActivity screen, int item) {
		((ViewGroup) screen.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// The newest popup at this point is the menu just opened.
		PopupWindow menu = latestPopup();
		menu.getContentView().findViewById(item).performClick();
		// Other items start activities and show no dialog, so there is nothing to return.
		if (item != R.id.tv_myTeamMenu_join) {
			return null;
		}
		// The confirm dialog appears only after the scan, so the wait is for a popup other than
		// the menu that is showing.
		await(() -> latestPopup() != menu && latestPopup().isShowing());
		return latestPopup();
	}

	static String number(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_friendTeamItem_number)).getText().toString();
	}

	static PopupWindow latestPopup() {
		// Returns the newest popup window the application shadow recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Creates a team through CreateTeamActivity, opened from the screen's menu, and waits for the list to show it. */
	static void createTeam(MyTeamActivity teams, String name, int members) {
		menu(teams, R.id.tv_myTeamMenu_create);
		Intent request = next(teams);
		CreateTeamActivity create = launch(CreateTeamActivity.class, request);
		create.findViewById(R.id.btn_createTeamActivity_create).performClick();
		// An empty name is tried first and must be refused with this toast.
		assertEquals(create.getString(R.string.activity_createTeam_team_name_empty), ShadowToast.getTextOfLatestToast());
		input(create, R.id.et_createTeamActivity_name, name);
		// The count starts at 2, so members minus 2 taps are needed; 3 members takes one tap, and
		// values above the cap are not reached.
		for (int i = 2; i < members; i++) {
			create.findViewById(R.id.btn_add).performClick();
		}
		create.findViewById(R.id.btn_createTeamActivity_create).performClick();
		await(create::isFinishing);
		// The create screen's result code and intent are handed to the team list, which then shows
		// the team.
		shadowOf(teams).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		await(() -> listed(teams, name));
	}

	/** Taps the field, types the text into CommonInputActivity and saves; a 2001 result is handed back. */
	static CommonInputActivity input(Activity from, int field, String value) {
		from.findViewById(field).performClick();
		Intent request = next(from);
		CommonInputActivity input = launch(CommonInputActivity.class, request);
		((EditText) input.findViewById(R.id.et_commonInput)).setText(value);
		// Resetting lets the wait tell a fresh refusal toast from an earlier one.
		ShadowToast.reset();
		((ViewGroup) input.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// Saving finishes the screen; a refusal leaves it open with a toast.
		await(() -> input.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (input.isFinishing()) {
			// The result is handed back only after a save, never after a refusal.
			shadowOf(from).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		}
		return input;
	}

	/** Lets the screen's delayed reload run (1 s), then waits for the list to show the team. */
	static boolean listed(MyTeamActivity teams, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ListView list = teamList(teams);
		// The list is hidden or has no adapter while there are no teams.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
			return false;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_friendTeamItem_name)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	static MySwipeMenuListView teamList(Activity teams) {
		// The cast gives access to performMenuItemClick for the swipe menu.
		return (MySwipeMenuListView) teams.findViewById(R.id.listview);
	}
}
