package com.telvivik.llc.mycar.device;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the device screens: a fresh backend, the camera stand-in, binding through BindDeviceActivity. */
public final class Devices {

	private Devices() {
	}

	/** A backend with no device bound yet (same as Screens.freshBackend). */
	public static void freshBackend() {
		Screens.freshBackend();
	}

	/** Points the camera stand-in at a QR image of the text, made with QrCodeUtils' own encoder. */
	public static void aim(String qrText) {
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage(qrText);
	}

	/** The popup window shown last (CommonDialog and the screens' own popups). */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the CommonDialog's input and taps its positive button. */
	public static void answer(String input) {
		PopupWindow p = popup();
		((EditText) p.getContentView().findViewById(R.id.input)).setText(input);
		p.getContentView().findViewById(R.id.positive_btn).performClick();
	}

	/** The QR text of a device that asks for a password. */
	public static String passwordCode() {
		for (String c : BackendServer.deviceCodes())
			if (!BackendServer.devicePassword(uuid(c)).isEmpty()) return c;
		return null;
	}

	/** The device uuid printed in a QR text (after the kind prefix). */
	public static String uuid(String qrText) {
		return qrText.substring(qrText.indexOf('-') + 1);
	}

	/** Binds the password-free device of that kind to the signed-in user's car through the bind screen. */
	public static void bind(String classify) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class);
		BindDeviceActivity screen = Screens.launch(BindDeviceActivity.class, intent);
		aim(BackendServer.deviceCode(classify, true));
		screen.findViewById(R.id.btn_bindDevice_scan).performClick();
		Screens.await(screen::isFinishing);
	}
}
