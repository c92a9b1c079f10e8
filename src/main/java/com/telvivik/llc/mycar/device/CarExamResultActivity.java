/*
 * Shows a vehicle fault-check report. onCreate fills the list with five default VehicleFault rows,
 * then requests the report with an empty BaseRequestBean. The raw JSON response is parsed with
 * Gson. When it is OK and has data, the list is replaced by the returned faults, the count line is
 * set with a red warning appended, and the car type is shown. A non-OK response shows its Msg.
 * Each row expands or collapses on a title tap. The expanded flag is stored on the VehicleFault
 * itself, so it survives view recycling.
 */
package com.telvivik.llc.mycar.device;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.CommonAdapter;
import com.telvivik.llc.adapter.ViewHolder;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.CheckReportResponse;
import com.telvivik.llc.mycar.bean.VehicleFault;
import com.telvivik.llc.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CarExamResultActivity extends BaseActivity {
	@ViewInject(R.id.tv_carType)
	private TextView carTypeText;
	@ViewInject(R.id.tv_faultCount)
	private TextView faultCountText;
	@ViewInject(R.id.lv)
	private ListView faultListView;
	private FaultAdapter adapter;
	/**
	 * Starts as five placeholders and is replaced by the server's list when the report arrives.
	 */
	private List<VehicleFault> faults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exam_result);
		initTitleBar(getString(R.string.carOBDdetail));
		initView();
		checkReport();
	}

	private void initView() {
		faults = new ArrayList<VehicleFault>();
		// Five default VehicleFault objects give the list rows to display until the report
		// replaces them.
		for (int i = 0; i < 5; i++) {
			faults.add(new VehicleFault());
		}
		adapter = new FaultAdapter(activity, faults);
		faultListView.setAdapter(adapter);
	}

	private void checkReport() {
		HttpApi.checkReport(
				activity,
				new BaseRequestBean(),
				new BaseRequestCallback<CheckReportResponse>(activity, true,
						true) {

					@Override
					public void onSuccess(CheckReportResponse response) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}

						// If Gson yields null, for example for an empty body, nothing is updated
						// and super.onSuccess is not called.
						CheckReportResponse entity = GsonUtil.getGson()
								.fromJson(responseInfo.result,
										CheckReportResponse.class);
						if (entity != null) {
							if (entity.isOK()) {
								CheckReportResponse.VehicleFaultList list = entity
										.getData();
								if (list != null) {
									faults = list.getVehicleFaults();
									// Swaps the adapter's data to the returned list, so the
									// placeholders disappear.
									adapter.setmDatas(faults);
									// The span colors the whole warning text red and is appended
									// after the count. For example, with 3 faults the line shows
									// the count message for 3 followed by the red warning.
									SpannableString warm = new SpannableString(
											getString(R.string.carFaultTip_warn));
									warm.setSpan(new ForegroundColorSpan(
											Color.RED), 0, warm.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									faultCountText
											.setText(getString(
													R.string.carFaultTip,
													faults.size()));
									faultCountText.append(warm);
								}
								if (list != null) {
									carTypeText.setText(list.getCarType());
								}

							} else {
								Toast.makeText(activity, entity.Msg,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(responseInfo);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null && progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
						super.onFailure(error, msg);
					}
				});

	}

	/**
	 * Renders each fault as a title row plus a detail section that is shown or hidden.
	 */
	private class FaultAdapter extends CommonAdapter<VehicleFault> {

		public FaultAdapter(Context context, List<VehicleFault> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(context, convertView, null,
					R.layout.item_list_vehicle_fault, position);
			final VehicleFault fault = datas.get(position);
			final ImageView tipIcon = (ImageView) viewHolder
					.getView(R.id.iv_tip);
			final LinearLayout contentLayout = (LinearLayout) viewHolder
					.getView(R.id.ll_content);
			// The visibility is restored from the model on every bind because convertView may hold
			// another row's expanded state.
			if (fault.isShowContent()) {
				contentLayout.setVisibility(View.VISIBLE);
				tipIcon.setImageResource(R.drawable.hidden);
			} else {
				tipIcon.setImageResource(R.drawable.show);
				contentLayout.setVisibility(View.GONE);
			}
			// The listener is re-attached on each getView. It flips the model flag and updates
			// this row's views directly, without notifying the adapter.
			viewHolder.getView(R.id.ll_title).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							fault.setShowContent(!fault.isShowContent());
							contentLayout.setVisibility(fault.isShowContent() ? View.VISIBLE
									: View.GONE);
							tipIcon.setImageResource(fault.isShowContent() ? R.drawable.hidden
									: R.drawable.show);
						}
					});
			// The fault code is shown after the error_code label text.
			viewHolder.setText(R.id.tv_faultCode,
					getString(R.string.error_code) + fault.getFaultCode());
			viewHolder.setText(R.id.tv_faultDesc, fault.getFaultDesc());
			viewHolder.setText(R.id.tv_faultAnalysis, fault.getFaultAnalysis());
			viewHolder.setText(R.id.tv_repair, fault.getRepair());
			return viewHolder.getRootView();
		}

	}
}
