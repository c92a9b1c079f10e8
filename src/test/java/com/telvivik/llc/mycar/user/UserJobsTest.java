/*
 * Exercises the profile and VIP screens for a new signed-in user: each profile field is refused on
 * bad input and saved on good input, the avatar goes through picking and cropping and is served
 * back, and the recharge screen takes coupons and builds payment intents that leave the account
 * unpaid. As in the team tests, screens are chained by hand: Screens.next takes the started
 * intent, launch builds the child, and its result is handed back with receiveResult. Cached
 * UserInfo in PrefCache is the shared state the waits check, and the VIP row only opens once it
 * exists.
 */
package com.telvivik.llc.mycar.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayActivity;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.WXPayActivity;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.mycar.SelectAddressActivity;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.next;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and VIP jobs (JOBS.md 40, 41) and the coupon and payment rules, run as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@Before
	public void setUp() {
		Screens.freshPrefs();
		// A fresh backend gives each phone number a new, non-VIP account.
		Screens.backend();
	}

	@Test
	public void profileShowsAndSavesEachField() throws IOException {
		signIn("13800004001");
		UserinfoActivity profile = launch(UserinfoActivity.class);
		// The profile loads asynchronously; the phone appearing marks it as loaded.
		await(() -> "13800004001".equals(shown(profile, R.id.tv_userinofActivity_phone)));
		assertEquals(profile.getString(R.string.common_notvip), shown(profile, R.id.tv_userinfoActivity_account));

		// An empty nickname keeps the input screen open and shows uninput_hint.
		assertFalse(input(profile, R.id.ll_user_nickname, "").isFinishing());
		assertEquals(profile.getString(R.string.uninput_hint), ShadowToast.getTextOfLatestToast());
		input(profile, R.id.ll_user_nickname, "Ace");
		assertFalse(input(profile, R.id.ll_user_realname, "").isFinishing());
		input(profile, R.id.ll_user_realname, "Li Lei");
		// "12345" is too short to pass as a phone number and is refused.
		assertFalse(input(profile, R.id.ll_user_person1, "12345").isFinishing());
		assertEquals(profile.getString(R.string.toast_please_input_correct_number), ShadowToast.getTextOfLatestToast());
		input(profile, R.id.ll_user_person1, "13912345678");
		await(() -> "Ace".equals(shown(profile, R.id.tv_userinfoActivity_nickname)) && "Li Lei".equals(shown(profile, R.id.tv_userinfoActivity_name))
				&& "13912345678".equals(shown(profile, R.id.tv_person1)));

		profile.findViewById(R.id.rb_female).performClick();
		// Choosing female is saved as Sex 2 in the cached UserInfo.
		await(() -> PrefCache.getInstance(profile).getUserInfo().Sex == 2);
		profile.findViewById(R.id.ll_user_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the field must show "1990-05-17".
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "1990-05-17".equals(shown(profile, R.id.tv_userinofActivity_birthday)));

		profile.findViewById(R.id.ll_user_address1).performClick();
		SelectAddressActivity address = launch(SelectAddressActivity.class, next(profile));
		// The address is picked in three levels: province from the screen's list, then city and
		// district from popups.
		pick((ListView) address.findViewById(R.id.listview), "广东省");
		pick(popupList(), "深圳市");
		pick(popupList(), "南山区");
		await(address::isFinishing);
		await(() -> "广东省 深圳市 南山区".equals(shown(profile, R.id.tv_userinfoActivity_address1)));

		// the avatar: a picked image, cropped (the test plays the gallery and crop apps), uploaded and served back
		profile.findViewById(R.id.ll_user_avatar).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the chooser leads to a gallery pick, as the ACTION_PICK check below confirms.
		choose.getListView().performItemClick(null, 1, 1);
		Intent pick = next(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 0xFF3A7CEC);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = next(profile);
		// The crop request must take the picked file's Uri as its data.
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The cropped file gets a different colour from the picked one, so the served bytes show
		// which image was uploaded.
		File cropped = image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFF33AA55);
		// No data comes back; the screen reads the file at the crop output path.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		await(() -> !PrefCache.getInstance(profile).getUserInfo().UserImage.isEmpty());
		// The URL in UserInfo must serve exactly the cropped file's bytes.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), get(PrefCache.getInstance(profile).getUserInfo().UserImage));
	}

	@Test
	public void vipPurchaseWithACouponGivesAnUnpaidOrder() {
		signIn("13800004101");
		// the VIP row opens nothing while no profile answer has been cached
		String api = System.getProperty("llc.api");
		// Port 1 on localhost is used so the profile request fails; the real address is put back
		// right after launch for the later requests.
		System.setProperty("llc.api", "http://127.0.0.1:1");
		UserinfoActivity uncached = launch(UserinfoActivity.class);
		System.setProperty("llc.api", api);
		uncached.findViewById(R.id.rl_vip).performClick();
		assertNull(shadowOf(uncached).getNextStartedActivity());
		RechargeActivity recharge = recharge();
		recharge.findViewById(R.id.ll_three_month).performClick();
		coupon(recharge, "LLC10");
		// A coupon of 10.0 is shown once it is accepted.
		assertEquals(recharge.getString(R.string.activity_recharge_couponNumber, 10.0), shown(recharge, R.id.tv_couponNumber));
		recharge.findViewById(R.id.ll_pay_wc).performClick();
		recharge.findViewById(R.id.btn_rechargeActivity_rechargeNow).performClick();
		Intent pay = next(recharge);
		assertEquals(WXPayActivity.class.getName(), pay.getComponent().getClassName());
		// 3 months at 40.00 less the 10.00 coupon, in fen
		assertEquals("3000", pay.getStringExtra("totalFen"));
		// The order number comes from the backend and starts with "LLC".
		assertTrue(pay.getStringExtra("orderNum").startsWith("LLC"));
		WXPayActivity wx = launch(WXPayActivity.class, pay);
		// The payment screen's result is handed back; the recharge screen stays open and the user
		// stays non-VIP.
		shadowOf(recharge).receiveResult(pay, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
		assertFalse(recharge.isFinishing());
		assertFalse(UserSession.isVIP(recharge));
	}

	@Test
	public void couponsAreCheckedAndPaymentStandInsNeverGrantVip() {
		signIn("13800004102");
		RechargeActivity recharge = recharge();
		// refused: forbidden characters (before any request), an unknown code, a used one
		coupon(recharge, "LLC@10");
		assertEquals(recharge.getString(R.string.common_input_limit), ShadowToast.getTextOfLatestToast());
		coupon(recharge, "NOPE99");
		assertEquals("No such coupon", ShadowToast.getTextOfLatestToast());
		coupon(recharge, "SPRING20");
		assertEquals("This coupon has already been used", ShadowToast.getTextOfLatestToast());
		// After only refusals no coupon is applied, so the coupon text stays empty.
		assertEquals("", shown(recharge, R.id.tv_couponNumber));

		// no coupon: the full yearly price goes to Alipay, which answers unpaid like WeChat
		recharge.findViewById(R.id.ll_year).performClick();
		recharge.findViewById(R.id.ll_pay_zfb).performClick();
		recharge.findViewById(R.id.btn_rechargeActivity_rechargeNow).performClick();
		Intent pay = next(recharge);
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		// The yearly price with no coupon is 148.0.
		assertEquals(148.0, Double.parseDouble(pay.getStringExtra("price")), 0.001);
		// AliPayActivity finishes as soon as it is launched.
		assertTrue(launch(AliPayActivity.class, pay).isFinishing());
		UserinfoActivity profile = launch(UserinfoActivity.class);
		// The reloaded profile must carry AccountStatus 2.
		await(() -> PrefCache.getInstance(profile).getUserInfo() != null && PrefCache.getInstance(profile).getUserInfo().AccountStatus == 2);
		assertFalse(recharge.isFinishing());
		assertFalse(UserSession.isVIP(recharge));
	}

	// ---- helpers

	/** Opens the profile and, once UserInfo is cached, the VIP row's recharge screen. */
	static RechargeActivity recharge() {
		UserinfoActivity profile = launch(UserinfoActivity.class);
		// The VIP row opens nothing until UserInfo is cached, so the wait comes first.
		await(() -> PrefCache.getInstance(profile).getUserInfo() != null);
		profile.findViewById(R.id.rl_vip).performClick();
		return launch(RechargeActivity.class, next(profile));
	}

	/** Opens the coupon screen from the recharge screen, applies the code, goes back and hands the result over. */
	static CouponActivity coupon(RechargeActivity recharge, String code) {
		recharge.findViewById(R.id.ll_coupon).performClick();
		Intent request = next(recharge);
		CouponActivity coupon = launch(CouponActivity.class, request);
		((EditText) coupon.findViewById(R.id.et_coupon)).setText(code);
		ShadowToast.reset();
		coupon.findViewById(R.id.btn_activity_coupon).performClick();
		// An accepted code sets RESULT_OK and a refused one shows a toast; either ends the wait.
		await(() -> shadowOf(coupon).getResultCode() == Activity.RESULT_OK || ShadowToast.getTextOfLatestToast() != null);
		// Going back finishes the coupon screen; its result is handed over only if it did finish.
		coupon.onBackPressed();
		if (coupon.isFinishing()) {
			shadowOf(recharge).receiveResult(request, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		}
		return coupon;
	}

	/** Taps the row, types the text into CommonInputActivity and saves; returns it (finished once saved). */
	static CommonInputActivity input(Activity from, int row, String value) {
		from.findViewById(row).performClick();
		CommonInputActivity input = launch(CommonInputActivity.class, next(from));
		((EditText) input.findViewById(R.id.et_commonInput)).setText(value);
		ShadowToast.reset();
		((ViewGroup) input.findViewById(R.id.titlebar)).getChildAt(2).performClick();
		// A save finishes the input screen; a refusal leaves it open with a toast.
		await(() -> input.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return input;
	}

	static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
	}

	static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by equality of the adapter's item with the name.
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// A missing row fails the test at once instead of waiting for a screen that never
		// finishes.
		throw new AssertionError("no row " + name);
	}

	/** Writes a 310 x 310 PNG of one colour, as a gallery or the crop screen would. */
	static File image(File file, int color) throws IOException {
		// The crop output path may point into a directory that does not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(310, 310, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
