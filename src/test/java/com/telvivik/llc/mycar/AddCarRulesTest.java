package com.telvivik.llc.mycar;

import android.content.Intent;
import android.widget.TextView;

import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.mycar.bean.HomePageRsp;
import com.telvivik.llc.mycar.device.Devices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

import static com.telvivik.llc.Screens.await;
import static com.telvivik.llc.Screens.launch;
import static com.telvivik.llc.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules adding and following a car rest on: the garage's duplicate plate, the share code's marker split. */
@RunWith(RobolectricTestRunner.class)
public class AddCarRulesTest {

	@Before
	public void setUp() {
		Screens.freshPrefs();
		Devices.freshBackend();
		QrCodeUtils.scanImagePath = null;
	}

	@Test
	public void aPlateAlreadyInTheGarageIsRefusedAndNothingIsSentWithoutAModel() {
		HomePageRsp page = new HomePageRsp();
		page.SecondaryCar = new ArrayList<HomePageRsp.SecondaryCar>();
		page.SecondaryCar.add(new HomePageRsp.SecondaryCar());
		page.SecondaryCar.get(0).PlateNumber = "粤B30001";
		AddMainCarActivity add = launch(AddMainCarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddMainCarActivity.class).putExtra("extra_homepage", page));
		TextView plate = (TextView) add.findViewById(R.id.tv_addMainCarFragment_carNumbers);
		MyCarJobsTest.type(add, R.id.tv_addMainCarFragment_carNumbers, "粤b30001");
		assertEquals(add.getString(R.string.addMainCarError_hasCar), ShadowToast.getTextOfLatestToast());
		assertEquals("", plate.getText().toString());
		MyCarJobsTest.type(add, R.id.tv_addMainCarFragment_carNumbers, "粤b30002");
		assertEquals("粤B30002", plate.getText().toString());
		add.findViewById(R.id.btn_addMainCarFragment_add).performClick();
		assertEquals(add.getString(R.string.toast_choose_brand), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void theShareCodeSplitsAtTheMarkerWhicheverHalfHoldsIt() {
		String owner = signIn("13800000301");
		MyCarJobsTest.addCar("粤B30101", "丰田", "卡罗拉", MyCarJobsTest.COROLLA);
		String car = BackendServer.currentCarId(owner);
		assertTrue(car, car.contains("llc"));
		String other = signIn("13800000302");
		// the half without the marker goes as PersonId: another user's id names no such share
		assertEquals("No such car", scan(other + "&" + car));
		// the owner's id first, the car second
		assertEquals(null, scan(owner + "&" + car));
		assertEquals(car, BackendServer.currentCarId(other));
		// without "&" the whole text is the car code
		assertEquals("You already follow this car", scan(car));
	}

	/** Scans the code on AddOtherCarActivity; returns the error toast, or null when the car was followed. */
	private static String scan(String code) {
		AddOtherCarActivity follow = launch(AddOtherCarActivity.class);
		QrCodeUtils.scanImagePath = QrCodeUtils.createQrCodeImage(code);
		ShadowToast.reset();
		follow.findViewById(R.id.btn_bindDevice_scan).performClick();
		await(() -> follow.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return follow.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}
}
