/*
 * Shows six OBD readings in a two-column grid of square cells, with buttons to a vehicle
 * examination screen and the remote control screen. onCreate fills carInfoItems with six entries,
 * each with a title and a unit, and binds them to DetailAdapter. It then requests check data; the
 * reply fills the values by list position and is kept in checkCarResponse. The examination button
 * reads that stored reply: it does nothing before a reply arrives, opens CarExaminationActivity on
 * an OK reply, and otherwise shows the reply's message.
 */
package com.telvivik.llc.mycar.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.CommonAdapter;
import com.telvivik.llc.adapter.ViewHolder;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.CarInfoItem;
import com.telvivik.llc.mycar.bean.CheckCarInfo;
import com.telvivik.llc.mycar.bean.CheckCarResponse;
import com.telvivik.llc.utils.DensityUtil;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.prefs.PrefCache;

import java.util.ArrayList;
import java.util.List;

/**
 * OBD详情页
 */

public class ObdDetailActivity extends BaseActivity {

	@ViewInject(R.id.gv)
	private GridView gridView;
	private CommonAdapter<CarInfoItem> adapter;
	private List<CarInfoItem> carInfoItems = new ArrayList<CarInfoItem>();
	/**
	 * Stays null until the raw-string success callback in checkCarInfo has parsed a reply, and the
	 * examination button depends on that.
	 */
	private CheckCarResponse checkCarResponse;

	@OnClick({ R.id.btn_carExamination, R.id.btn_remoteControl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remoteControl:
			startActivity(new Intent(this, RemoteControlActivity.class));
			break;
		case R.id.btn_carExamination:
			// A tap before any reply has been parsed is ignored without feedback.
			if (checkCarResponse != null) {
				if (checkCarResponse.isOK()) {
					Intent intent = new Intent(this, CarExaminationActivity.class);
					intent.putExtra("checkCarInfo", checkCarResponse.getData());
					startActivity(intent);
				} else {
					Toast.makeText(activity, checkCarResponse.Msg, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_obd_detail);
		initTitleBar(getString(R.string.carOBDdetail));
		// initCarInfo must run before initView and checkCarInfo, because the adapter wraps this
		// list and the reply handler writes its indices 0 to 5.
		initCarInfo();
		initView();
		checkCarInfo();
	}

	private void checkCarInfo() {
		HttpApi.checkCar(this, new BaseRequestBean(), new BaseRequestCallback<CheckCarResponse>(activity, true, true) {

			@Override
			public void onFailure(HttpException exception, String error) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(exception, error);
			}

			@Override
			public void onSuccess(CheckCarResponse checkCarResponse) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				// The raw-string callback parses the JSON itself; the typed onSuccess above only
				// dismisses the dialog.
				checkCarResponse = GsonUtil.getGson().fromJson(responseInfo.result, CheckCarResponse.class);
				if (checkCarResponse.isOK()) {
					CheckCarInfo checkCarInfo = checkCarResponse.getData();
					// Indices follow the insertion order in initCarInfo: coolant goes to 0,
					// battery to the voltage cell, throttle to 2, engine to the rotate-speed cell,
					// oil to the average-fuel-consumption cell and mileage to the distance cell.
					carInfoItems.get(0).setValue(checkCarInfo.getCoolant());
					carInfoItems.get(1).setValue(checkCarInfo.getBattery());
					carInfoItems.get(2).setValue(checkCarInfo.getThrottle());
					carInfoItems.get(3).setValue(checkCarInfo.getEngine());
					carInfoItems.get(4).setValue(checkCarInfo.getOil());
					carInfoItems.get(5).setValue(checkCarInfo.getMileage());
					adapter.setmDatas(carInfoItems);

				} else {
					Toast.makeText(activity, checkCarResponse.Msg, Toast.LENGTH_SHORT).show();
				}
				// The base handler runs after the local handling, on both OK and non-OK replies.
				super.onSuccess(responseInfo);
			}

		});
	}

	private void initCarInfo() {
		// Order matters because checkCarInfo fills the values by these positions; the second
		// argument is the unit label, and an empty string shows no unit.
		carInfoItems.add(new CarInfoItem(R.string.coolantTemperature, "(℃)"));
		carInfoItems.add(new CarInfoItem(R.string.voltage, "(V)"));
		carInfoItems.add(new CarInfoItem(R.string.throttlePercentage, ""));
		carInfoItems.add(new CarInfoItem(R.string.rotateSpeed, "(rpm)"));
		carInfoItems.add(new CarInfoItem(R.string.averageFuelConsumption, ""));
		carInfoItems.add(new CarInfoItem(R.string.distance, "(Km)"));
	}

	private void initView() {
		adapter = new DetailAdapter(this, carInfoItems);
		gridView.setAdapter(adapter);

	}

	private final class DetailAdapter extends CommonAdapter<CarInfoItem> {

		public DetailAdapter(Context context, List<CarInfoItem> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(context, convertView, null, R.layout.item_car_info, position);
			CarInfoItem item = datas.get(position);
			LinearLayout rootView = (LinearLayout) viewHolder.getView(R.id.ll_rootView);
			// The stored width is an int with a default of 0, widened to float so the halving
			// below keeps its fraction until the cast.
			float screenWidth = PrefCache.getInstance(context).getInt("screen_width", 0);

			viewHolder.setText(R.id.tv_title, item.getTitle());
			viewHolder.setText(R.id.tv_unit, item.getUnit());
			viewHolder.setText(R.id.tv_value, item.getValue());
			// 两列等宽的正方形格子
			float size = (screenWidth - DensityUtil.dipToPx(context, 21f)) / 2f;
			// Example: with a stored width of 1080 and dipToPx returning 63 for 21, size is (1080
			// - 63) / 2 = 508.5, so both width and height become 508.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) size, (int) size);
			params.height = (int) size;
			rootView.setLayoutParams(params);
			return viewHolder.getRootView();

		}

	}


}
