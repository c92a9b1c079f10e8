/*
 * Shows one checkbox per remote command and stores each change under the preference key that
 * RemoteControlActivity reads when it builds its grid. initSwitchs loads the stored states, which
 * default to checked. onCreate calls it before initSwitchsListener, so these first setChecked
 * calls neither write preferences nor post events. Each later change stores the new state and
 * posts a RemoteControlSettingChangedEvent, which the remote control screen uses to rebuild its
 * list while it is registered.
 */
package com.telvivik.llc.mycar.device;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.event.RemoteControlSettingChangedEvent;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

public class RemoteControlSettingActivity extends BaseActivity {

	@ViewInject(R.id.cb_openLock)
	CheckBox openLockCheckBox;
	@ViewInject(R.id.cb_closeLock)
	CheckBox closeLockCheckBox;
	@ViewInject(R.id.cb_openWindow)
	CheckBox openWindowCheckBox;
	@ViewInject(R.id.cb_closeWindow)
	CheckBox closeWindowCheckBox;
	@ViewInject(R.id.cb_findCar)
	CheckBox findCarCheckBox;

	private void initSwitchs() {
		PrefCache prefCache = PrefCache.getInstance(this);
		// Keys and true defaults must match those in
		// RemoteControlActivity.getVisiableRemoteControlFromSp, or the two screens will disagree
		// about which commands show.
		openLockCheckBox.setChecked(prefCache.getBoolean("switch_remote_control_open_lock", true));
		closeLockCheckBox.setChecked(prefCache.getBoolean("switch_remote_control_close_lock", true));
		openWindowCheckBox.setChecked(prefCache.getBoolean("switch_remote_control_open_window", true));
		closeWindowCheckBox.setChecked(prefCache.getBoolean("switch_remote_control_close_window", true));
		findCarCheckBox.setChecked(prefCache.getBoolean("switch_remote_control_find_car", true));
	}

	private void initSwitchsListener() {
		// One final PrefCache reference is captured so that each listener can write through it.
		final PrefCache prefCache = PrefCache.getInstance(this);
		openLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Store before posting, because the receiver rereads preferences; posting first
				// would rebuild the list from the old value.
				prefCache.storePref("switch_remote_control_open_lock", isChecked);
				EventBus.getDefault().post(new RemoteControlSettingChangedEvent());
			}
		});

		closeLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefCache.storePref("switch_remote_control_close_lock", isChecked);
				EventBus.getDefault().post(new RemoteControlSettingChangedEvent());
			}
		});
		closeWindowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefCache.storePref("switch_remote_control_close_window", isChecked);
				EventBus.getDefault().post(new RemoteControlSettingChangedEvent());
			}
		});
		openWindowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefCache.storePref("switch_remote_control_open_window", isChecked);
				EventBus.getDefault().post(new RemoteControlSettingChangedEvent());
			}
		});
		findCarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefCache.storePref("switch_remote_control_find_car", isChecked);
				EventBus.getDefault().post(new RemoteControlSettingChangedEvent());
			}
		});

	}

	private void initView() {

		initTitleBar(getString(R.string.remoteControl));
		initSwitchs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_setting);
		initView();
		// Listeners are attached only after initView restores the saved states, so the restore
		// does not count as a change.
		initSwitchsListener();
	}

}
