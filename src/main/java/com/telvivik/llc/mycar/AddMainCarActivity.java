/*
 * Collects the details of a primary car and submits them to the server. Plate, frame and engine
 * numbers are typed in through CommonInputActivity. Brand, series and model come from
 * SelectCarTypeActivity, and picking them triggers a model query that fills in transmission and
 * fuel grade. Both of those values can also be picked from string arrays. onActivityResult tells
 * the two kinds of result apart by result code, and currentInputView records which text field a
 * returning input belongs to. On success, events are posted on EventBus, and the screen either
 * moves on to device binding or returns RESULT_OK.
 */
package com.telvivik.llc.mycar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRequest;
import com.telvivik.llc.mycar.bean.AddPrimaryCarRsp;
import com.telvivik.llc.mycar.bean.HomePageRsp;
import com.telvivik.llc.mycar.bean.QueryCarRequest;
import com.telvivik.llc.mycar.bean.QueryCarRsp;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.pair.CarSavedEvent;
import com.telvivik.llc.sqlite.CarModel;
import com.telvivik.llc.sqlite.CarSeries;
import com.telvivik.llc.sqlite.CarType;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.listener.OnBackClickFinishListener;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.CarNumberValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 添加常用车辆
 */
public class AddMainCarActivity extends BaseActivity {

	@ViewInject(R.id.tv_addMainCarFragment_carNumbers)
	private TextView plateNumberView;
	@ViewInject(R.id.tv_car_brand)
	private TextView brandView;
	@ViewInject(R.id.tv_car_mycar)
	private TextView seriesView;
	@ViewInject(R.id.tv_car_model)
	private TextView modelView;
	@ViewInject(R.id.et_addMainCarFragment_Transmissione)
	private TextView transmissionView;
	@ViewInject(R.id.et_addMainCarFragment_fuelNumber)
	private TextView fuelGradeView;
	@ViewInject(R.id.et_addMainCarFragment_frameNumber)
	private TextView frameNumberView;
	@ViewInject(R.id.et_addMainCarFragment_engineNumber)
	private TextView engineNumberView;
	@ViewInject(R.id.tv_lpn)
	private TextView plateLabel;
	@ViewInject(R.id.tv_fg)
	private TextView fuelLabel;
	@ViewInject(R.id.tv_fn)
	private TextView frameLabel;
	
	/**
	 * Set on each click that opens CommonInputActivity, so the RESULT_OK branch knows which field
	 * gets the returned text.
	 */
	private TextView currentInputView;
	/**
	 * Home page data from the intent; its SecondaryCar list is used to reject a plate that belongs
	 * to an existing secondary car.
	 */
	private HomePageRsp homePage;
	/**
	 * Set together with carSeries and carModel by the car-type picker result; onClickAdd refuses
	 * to submit while any of the three is null.
	 */
	CarType carType;
	CarSeries carSeries;
	CarModel carModel;
	/**
	 * Read from the "no_car" intent extra; on success it selects the device-binding path instead
	 * of returning a result.
	 */
	private boolean noCar = false;

	/**
	 * Shows the string array as a dialog list, and the tapped row's text replaces the text of tv;
	 * the items array is final so the click listener can index it by which.
	 */
	private void setTextByArray(final TextView tv, int arrayId) {
		final String[] items = getResources().getStringArray(arrayId);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_text, items);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv.setText(items[which]);
			}
		});
		builder.create().show();
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by result code, not request code: RESULT_OK (-1) carries typed
		// text, and result code 1 carries the car-type selection.
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("data_result");
			// The duplicate check runs only for the plate field. A match, ignoring case, shows a
			// toast and returns, so the field keeps its old text.
			if (homePage != null && homePage.SecondaryCar != null && currentInputView != null
					&& currentInputView.getId() == R.id.tv_addMainCarFragment_carNumbers) {
				for (HomePageRsp.SecondaryCar car : homePage.SecondaryCar) {
					if (car.PlateNumber != null && car.PlateNumber.equalsIgnoreCase(result)) {
						Toast.makeText(activity, getString(R.string.addMainCarError_hasCar), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			if (!TextUtils.isEmpty(result)) {
				// Stored uppercased, so a returned "ab123" is shown as "AB123"; an empty result
				// leaves the field unchanged.
				currentInputView.setText(result.toUpperCase());
			}
		} else if (resultCode == 1) {
			// All three extras are read as non-null; their names are written to the labels, and
			// the model id drives the query.
			carType = (CarType) data.getSerializableExtra("RESULT1");
			carSeries = (CarSeries) data.getSerializableExtra("RESULT2");
			carModel = (CarModel) data.getSerializableExtra("RESULT3");

			brandView.setText(carType.getName());
			seriesView.setText(carSeries.getName());
			modelView.setText(carModel.getName());

			// 查询车型
			QueryCarRequest queryCarRequest = new QueryCarRequest();
			queryCarRequest.ModelsId = carModel.getId();
			HttpApi.queryCar(activity, queryCarRequest, new BaseRequestCallback<QueryCarRsp>(activity, false, false) {
				@Override
				public void onFailure(HttpException exception, String msg) {
					if (progressDialog != null && progressDialog.isDialogShowing()) {
						progressDialog.dismiss();
					}
					super.onFailure(exception, msg);
				}

				@Override
				public void onSuccess(QueryCarRsp result) {
					if (progressDialog != null && progressDialog.isDialogShowing()) {
						progressDialog.dismiss();
					}
					// Only transmission and fuel grade are filled from the query; a null response
					// leaves both fields as they were.
					if (result != null) {
						transmissionView.setText(result.Transmission);
						fuelGradeView.setText(result.Fuelgrade);
					}
				}
			});
		}
	}

	@OnClick({ R.id.tv_addMainCarFragment_carNumbers, R.id.et_addMainCarFragment_frameNumber,
			R.id.et_addMainCarFragment_engineNumber })
	public void onCardNumbersClick(TextView v) {
		currentInputView = v;
		switch (v.getId()) {
		case R.id.tv_addMainCarFragment_carNumbers:
			// The request code is the view id masked to its low 12 bits; for example, id
			// 0x7f0c0123 gives 0x123.
			CommonInputActivity.startActivityForInputResult(this, v.getId() & 0xfff, R.string.addMainCar1,
					ValidatorFactory.createCarNumberValidate(), v.getText().toString());
			break;
		case R.id.et_addMainCarFragment_frameNumber:
			CommonInputActivity.startActivityForInputResult(this, v.getId() & 0xfff, R.string.addMainCar5,
					ValidatorFactory.createNumberValidate(), v.getText().toString());
			break;
		case R.id.et_addMainCarFragment_engineNumber:
			CommonInputActivity.startActivityForInputResult(this, v.getId() & 0xfff, R.string.addMainCar6,
					ValidatorFactory.createNumberValidate(), v.getText().toString());
			break;

		default:
			break;
		}
	}

	@OnClick({ R.id.text_vehicle3, R.id.pencil_imagecar3 })
	public void onClick(View v) {
		DrivingLicenseFragment f = new DrivingLicenseFragment();
		f.show(getSupportFragmentManager(), null);
	}

	/**
	 * 添加常用车辆
	 */
	@OnClick(R.id.btn_addMainCarFragment_add)
	public void onClickAdd(View view) {
		String plateNumber = plateNumberView.getText().toString();

		// First gate: the plate must pass CarNumberValidate, and brand, series and model must all
		// be chosen.
		if (!new CarNumberValidate().checkValidate(plateNumber)) {
			Toast.makeText(activity, getString(R.string.toast_please_input_correct_carnumber), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (carType == null || carSeries == null || carModel == null) {
			Toast.makeText(activity, getString(R.string.toast_choose_brand), Toast.LENGTH_SHORT).show();
			return;
		}

		AddPrimaryCarRequest request = new AddPrimaryCarRequest();
		request.BrandId = carType.getId();
		request.SeriesId = carSeries.getId();
		request.ModelsId = carModel.getId();
		request.PlateNumber = plateNumberView.getText().toString();
		request.FrameNumber = frameNumberView.getText().toString();
		request.EngineNumber = engineNumberView.getText().toString();
		request.Fuelgrade = fuelGradeView.getText().toString();
		request.Transmission = transmissionView.getText().toString();
		// Second gate: ids, plate, fuel grade and transmission must be non-empty, while frame and
		// engine numbers may be left blank.
		if (TextUtils.isEmpty(request.BrandId) || TextUtils.isEmpty(request.SeriesId)
				|| TextUtils.isEmpty(request.ModelsId) || TextUtils.isEmpty(request.PlateNumber)
				|| TextUtils.isEmpty(request.Fuelgrade) || TextUtils.isEmpty(request.Transmission)) {
			Toast.makeText(activity, getString(R.string.toast_choose_brand), Toast.LENGTH_SHORT).show();
			return;
		}

		HttpApi.addPrimaryCar(activity, request, new BaseRequestCallback<AddPrimaryCarRsp>(activity, true, true) {
			@Override
			public void onFailure(HttpException exception, String msg) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(exception, msg);
			}

			@Override
			public void onSuccess(AddPrimaryCarRsp result) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				// Three events go out in this order on every success: a default-car change string,
				// a CarSavedEvent, and a request to switch to the garage tab.
				EventBus.getDefault().post("default_car_change");
				EventBus.getDefault().post(new CarSavedEvent());
				EventBus.getDefault().post("switch_tab_my_garage");
				if (AddMainCarActivity.this.noCar) {
					EventBus.getDefault().post("request_nocar");
					// Records bind status 1002 and the new car's id from the response before
					// opening BindDeviceActivity with the same no_car flag.
					PrefCache.getInstance(AddMainCarActivity.this.activity).storePref("car_bind_status", 1002);
					PrefCache.getInstance(AddMainCarActivity.this.activity).storePref("Primary_carId", result.CarId);
					Intent intent = new Intent(AddMainCarActivity.this.activity, BindDeviceActivity.class);
					intent.putExtra("no_car", AddMainCarActivity.this.noCar);
					startActivity(intent);
				} else {
					setResult(RESULT_OK);
				}
				// Runs on both paths, so this screen always closes after a successful add.
				finish();
			}

		});

	}

	@OnClick(R.id.add_car_item)
	public void onClickCarType(View v) {
		Intent intent = new Intent(activity, SelectCarTypeActivity.class);
		// Request code 1; the result comes back through the resultCode == 1 branch of
		// onActivityResult.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_maincar);
		initTitleBar(getString(R.string.fragment_mycar_addMainCar));
		homePage = (HomePageRsp) getIntent().getSerializableExtra("extra_homepage");
		noCar = getIntent().getBooleanExtra("no_car", false);
		titleBar.setOnBackClickListener(new OnBackClickFinishListener(this));

		String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		// Locale.UK and Locale.US both have the language "en", so all three tests match English
		// only; in other languages the labels get no tap hint.
		if (currentLanguage.equals(Locale.ENGLISH.getLanguage()) || currentLanguage.equals(Locale.UK.getLanguage())
				|| currentLanguage.equals(Locale.US.getLanguage())) {
			plateLabel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							activity,
							getString(R.string.fragment_addMainCar_cardNumber_detail),
							Toast.LENGTH_SHORT).show();
				}
			});
			
			fuelLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(
							activity,
							getString(R.string.fragment_mycar_fuelNumber_detail),
							Toast.LENGTH_SHORT).show();
				}
			});

			frameLabel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							activity,
							getString(R.string.fragment_mycar_frameNumber_detail),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@OnClick(R.id.et_addMainCarFragment_fuelNumber)
	public void onFuelNumberClick(TextView v) {
		setTextByArray(v, R.array.FuelNumber);
	}

	@OnClick(R.id.et_addMainCarFragment_Transmissione)
	public void onTransmissioneClick(TextView v) {
		setTextByArray(v, R.array.Transmissione);
	}
}
