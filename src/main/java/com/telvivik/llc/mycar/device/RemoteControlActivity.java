/*
 * Lists remote vehicle commands in a grid, sends the tapped one to the server and, on an OK reply,
 * opens a result screen. The visible commands come from five preference switches edited in
 * RemoteControlSettingActivity. That screen posts a RemoteControlSettingChangedEvent on every
 * change, and this activity, registered on the EventBus from onCreate until onDestroy, rebuilds
 * its list on the main thread. On start it also fetches the control status; if the reply carries
 * any code, it shows a button that opens ObdRemoteControlStatusActivity with a text and icon
 * chosen from the first code.
 */
package com.telvivik.llc.mycar.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.CommonAdapter;
import com.telvivik.llc.adapter.ViewHolder;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.ControlCarRequest;
import com.telvivik.llc.mycar.bean.GetControlStatusResponse;
import com.telvivik.llc.mycar.bean.MenuItem;
import com.telvivik.llc.mycar.event.RemoteControlSettingChangedEvent;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * OBD远程控制页
 */
public class RemoteControlActivity extends BaseActivity {

	@ViewInject(R.id.gv)
	private GridView gridView;
	@ViewInject(R.id.btn_controlStatus)
	private Button controlStatusButton;

	private RemoteControlAdapter adapter;
	private List<MenuItem> items = new ArrayList<MenuItem>();
	/**
	 * These keep the last mapped status for the click listener; a code outside 1 to 6 leaves the
	 * previous values, which start as null and -1.
	 */
	private String statusText = null;
	private int statusIconRes = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_remote_control);
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.remoteControl));
		initView();
		getControlStatus();
		// Registration comes after initView, so items and adapter already exist when the first
		// event can arrive.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	private void getVisiableRemoteControlFromSp() {
		// Refills the existing list in place; the event handler then passes this same list to the
		// adapter.
		items.clear();
		PrefCache prefCache = PrefCache.getInstance(this);
		// A missing key defaults to true, so all five commands show until the user turns one off.
		boolean openLock = prefCache.getBoolean("switch_remote_control_open_lock", true);
		boolean closeLock = prefCache.getBoolean("switch_remote_control_close_lock", true);
		boolean openWindow = prefCache.getBoolean("switch_remote_control_open_window", true);
		boolean closeWindow = prefCache.getBoolean("switch_remote_control_close_window", true);
		boolean findCar = prefCache.getBoolean("switch_remote_control_find_car", true);
		// The display order differs from the type numbering: the third argument is the command
		// type sent by controlCar, so open window is listed third but carries type 4.
		if (closeLock) {
			items.add(new MenuItem(R.drawable.obd_close_lock, getString(R.string.closeLock), 1));
		}

		if (openLock) {
			items.add(new MenuItem(R.drawable.obd_open_lock, getString(R.string.openLock), 2));
		}
		if (openWindow) {
			items.add(new MenuItem(R.drawable.obd_open_window, getString(R.string.openWindow), 4));
		}
		if (closeWindow) {
			items.add(new MenuItem(R.drawable.obd_close_window, getString(R.string.closeWindow), 3));
		}
		if (findCar) {
			items.add(new MenuItem(R.drawable.obd_find_car, getString(R.string.findCar), 5));
		}
	}

	private void initView() {
		titleBar.setRightViewSrc(R.drawable.menu_add);
		titleBar.setRightVisiable(true);
		titleBar.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The right title-bar icon opens the settings screen, whose changes come back through
		// onEventMainThread.
		titleBar.setOnRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RemoteControlActivity.this, RemoteControlSettingActivity.class));
			}
		});
		// items must be filled before the adapter is built from it.
		getVisiableRemoteControlFromSp();
		adapter = new RemoteControlAdapter(this, items);
		gridView.setAdapter(adapter);
	}

	private void getControlStatus() {
		HttpApi.getControlStatus(activity, new BaseRequestBean(), new BaseRequestCallback<GetControlStatusResponse>(activity,
				true, true) {

			@Override
			public void onFailure(HttpException exception, String error) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(exception, error);
			}

			@Override
			public void onSuccess(GetControlStatusResponse getControlStatusResponse) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}

				GetControlStatusResponse response = GsonUtil.getGson().fromJson(responseInfo.result,
						GetControlStatusResponse.class);
				if (response.isOK()) {
					if (response == null) {
						return;
					}
					GetControlStatusResponse.ControlStatus controlStatus = response.getData();
					if (controlStatus != null) {
						// Only the first code in the list is shown; a null or empty list disables
						// the button instead.
						List<Integer> status = controlStatus.getStatus();
						if (status == null || status.isEmpty()) {
							controlStatusButton.setEnabled(false);
						} else {
							controlStatusButton.setEnabled(true);
							// Each of codes 1 to 6 picks a string and a drawable; for example,
							// code 3 gives controlStatus3 and right_front_door.
							switch (status.get(0).intValue()) {
							case 1:
								statusText = getString(R.string.controlStatus1);
								statusIconRes = R.drawable.left_front_door;
								break;
							case 2:
								statusText = getString(R.string.controlStatus2);
								statusIconRes = R.drawable.left_behind_door;
								break;
							case 3:
								statusText = getString(R.string.controlStatus3);
								statusIconRes = R.drawable.right_front_door;
								break;
							case 4:
								statusText = getString(R.string.controlStatus4);
								statusIconRes = R.drawable.right_behind_door;
								break;
							case 5:
								statusText = getString(R.string.controlStatus5);
								statusIconRes = R.drawable.window;
								break;
							case 6:
								statusText = getString(R.string.controlStatus6);
								statusIconRes = R.drawable.window2;
								break;

							default:
								break;
							}
							controlStatusButton.setText(statusText);

							controlStatusButton.setVisibility(View.VISIBLE);
							// The listener reads statusText and statusIconRes when tapped, so it
							// uses whatever a later reply stored.
							controlStatusButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(RemoteControlActivity.this, ObdRemoteControlStatusActivity.class);
									intent.putExtra("status", statusText);
									intent.putExtra("drawableRes", statusIconRes);
									startActivity(intent);
								}
							});
						}
					}

				} else {
					Toast.makeText(activity, response.Msg, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(responseInfo);
			}

		});
	}

	private class RemoteControlAdapter extends CommonAdapter<MenuItem> {

		public RemoteControlAdapter(Context context, List<MenuItem> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_remote_control, position);
			LinearLayout rootView = (LinearLayout) viewHolder.getView(R.id.ll_rootView);
			ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_icon);
			// Colours go by pairs of positions: positions 0 and 1 are row 0, 2 and 3 are row 1,
			// and 4 is row 2, so even rows get the first colour pair and odd rows the second.
			int row = position / 2;
			if (row % 2 == 0) {
				ViewStyles.SetBackGround(context, rootView, "#cc1c77e7", "#ff1c77e7", 5);
			} else {
				ViewStyles.SetBackGround(context, rootView, "#ccff9900", "#ffff9900", 5);
			}
			MenuItem item = datas.get(position);
			imageView.setBackgroundResource(item.getDrawableResId());
			viewHolder.setText(R.id.tv_title, item.getTitle());
			// A fresh listener on each bind captures the item at this position, so a recycled cell
			// sends its current item's type.
			rootView.setOnClickListener(new RemoteControlClickListener(item));
			return viewHolder.getRootView();

		}

	}

	/**
	 * Carries the tapped item's command type into controlCar.
	 */
	class RemoteControlClickListener implements View.OnClickListener {
		MenuItem item;

		public RemoteControlClickListener(MenuItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			controlCar(item.getType());
		}

	}

	/**
	 * 1.关锁 2.开锁 3.关窗 4.开窗 5.寻车
	 */
	private void controlCar(final int type) {
		ControlCarRequest request = new ControlCarRequest();
		request.Type = type;
		// type is final so the callback can still pass it to jumpControlResult once the reply
		// arrives.
		HttpApi.controlCar(this, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {

			@Override
			public void onFailure(HttpException exception, String error) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
				super.onFailure(exception, error);
			}

			@Override
			public void onSuccess(BaseResponseBean controlCarResponse) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog != null && progressDialog.isDialogShowing()) {
					progressDialog.dismiss();
				}

				// Only an OK reply opens the result screen; otherwise this method opens nothing.
				if (GsonUtil.getGson().fromJson(responseInfo.result, BaseResponseBean.class).isOK()) {
					jumpControlResult(type);
				}
				super.onSuccess(responseInfo);
			}

		});
	}

	/**
	 * EventBus calls this on the main thread for each settings change; it rebuilds items from
	 * preferences and hands the list to the adapter again.
	 */
	public void onEventMainThread(RemoteControlSettingChangedEvent event) {
		getVisiableRemoteControlFromSp();
		adapter.setmDatas(items);
	}

	private void jumpControlResult(int type) {
		Intent intent = new Intent(this, ObdRemoteControlResultActivity.class);
		// Stays -1 for a type outside 1 to 5.
		int text = -1;
		switch (type) {
		case 1:
			text = R.string.hadCloseLocktatus;
			break;
		case 2:
			text = R.string.hadOpenLockStatus;
			break;
		case 3:
			text = R.string.hadCloseWindowStatus;
			break;
		case 4:
			text = R.string.hadOpenWindowStatus;
			break;
		case 5:
			text = R.string.hadFindCarStatus;
			break;
		}

		intent.putExtra("resultTip", text);
		// Every command type gets the same icon.
		intent.putExtra("drawableRes", R.drawable.left_behind_door);
		startActivity(intent);

	}
}
