/*
 * Checks the readings, health-check and fault-report screens for a device of kind "2001" bound
 * against the reset BackendServer. Tiles and rows are read by asking each adapter for a fresh
 * view, so the text comes from the adapter's data rather than from rows already on screen. The
 * health check progresses on the main looper, so the test advances the looper's clock instead of
 * polling.
 */
package com.telvivik.llc.mycar.device;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObdDetailActivityTest {

	@Before
	public void backend() {
		Screens.freshBackend();
	}

	/**
	 * Passing null as convertView makes the adapter inflate a new tile for position i.
	 */
	private static String tileValue(GridView grid, int i) {
		View tile = grid.getAdapter().getView(i, null, grid);
		return ((TextView) tile.findViewById(R.id.tv_value)).getText().toString();
	}

	/**
	 * Returns the resource id the ImageView's background was created from, which is how a status
	 * image is told apart from another.
	 */
	private static int background(CarExaminationActivity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** Job 30: CheckCar fills six tiles; the check shows each system's status and the result; the report lists the faults with their count. */
	@Test
	public void readingsCheckAndFaultReport() {
		Screens.signIn("13503003001");
		Devices.bind("2001");
		ObdDetailActivity obd = Screens.launch(ObdDetailActivity.class);
		GridView grid = obd.findViewById(R.id.gv);
		assertEquals(6, grid.getAdapter().getCount());
		// Tiles show "--" until readings arrive, so a change in the first tile means the data has
		// loaded.
		Screens.await(() -> !"--".equals(tileValue(grid, 0)));
		// These are the backend's readings for this device, in tile order.
		String[] expected = {"92", "12.4", "15.2", "760", "63", "35210"};
		for (int i = 0; i < 6; i++) assertEquals(expected[i], tileValue(grid, i));

		obd.findViewById(R.id.btn_carExamination).performClick();
		CarExaminationActivity exam = Screens.follow(obd, CarExaminationActivity.class);
		exam.findViewById(R.id.rl_startScaning).performClick();
		// Runs ten seconds of queued main-looper work so that every delayed scan step has finished
		// before the images are read.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(R.drawable.scaning_ok1, background(exam, R.id.iv_scaning1));
		assertEquals(R.drawable.scaning_ok2, background(exam, R.id.iv_scaning2));
		assertEquals(R.drawable.scaning_ok3, background(exam, R.id.iv_scaning3));
		// Only the fourth system shows the bad image, which matches the "1 of 4" summary.
		assertEquals(R.drawable.scaning_bad4, background(exam, R.id.iv_scaning4));
		assertEquals("1 of 4 systems need attention", ((TextView) exam.findViewById(R.id.tv_scanningResult)).getText().toString());

		// After the scan, a second tap on the same control opens the report instead of scanning
		// again.
		exam.findViewById(R.id.rl_startScaning).performClick();
		CarExamResultActivity report = Screens.follow(exam, CarExamResultActivity.class);
		ListView faults = report.findViewById(R.id.lv);
		Screens.await(() -> faults.getAdapter().getCount() == 2);
		// The count line is carFaultTip formatted with 2, followed by the warning suffix.
		assertEquals(report.getString(R.string.carFaultTip, 2) + report.getString(R.string.carFaultTip_warn),
				((TextView) report.findViewById(R.id.tv_faultCount)).getText().toString());
		View row = faults.getAdapter().getView(0, null, faults);
		assertEquals(report.getString(R.string.error_code) + "P0171", ((TextView) row.findViewById(R.id.tv_faultCode)).getText().toString());
		// A row starts collapsed; tapping its title expands the repair content.
		assertEquals(View.GONE, row.findViewById(R.id.ll_content).getVisibility());
		row.findViewById(R.id.ll_title).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_content).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.tv_repair)).getText().length() > 0);
	}
}
