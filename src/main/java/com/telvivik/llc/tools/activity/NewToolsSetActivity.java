/*
 * Shows a settings screen of switches for tool entries and stores each toggle in PrefCache.
 * onCreate inflates the layout, injects the views and sets up the title bar, then calls
 * initSwitchs and initSwitchsListener. initSwitchs reads the cached DeviceListBean and
 * ToolsSetBean to choose which switch groups are visible and how each box is checked.
 * initSwitchsListener then attaches one handler per box. Each handler writes a single flag back
 * into the stored ToolsSetBean and posts the string "update_tools_visible" on the default
 * EventBus. The activity keeps no settings state of its own; PrefCache holds it all.
 */
package com.telvivik.llc.tools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

public class NewToolsSetActivity extends BaseActivity {

	/**
	 * The only switch outside the device groups. When the stored device record reports none of the
	 * four device kinds, it is shown disabled and checked.
	 */
	@ViewInject(R.id.cb_illegal)
	private CheckBox illegalCheckBox;	
	/**
	 * Visibility follows DeviceListBean.hasObd; the group holds the single obdCheckBox.
	 */
	@ViewInject(R.id.ll_obd_set)
	private LinearLayout obdSetLayout;

	@ViewInject(R.id.cb_obd)
	private CheckBox obdCheckBox;

	/**
	 * Visibility follows DeviceListBean.hasHsj; the group has six boxes: shot, crash, event,
	 * cloud, friend and anti-theft.
	 */
	@ViewInject(R.id.ll_hsj_set)
	private LinearLayout hsjSetLayout;
	@ViewInject(R.id.cb_hsj_shot)
	private CheckBox hsjShotCheckBox;
	@ViewInject(R.id.cb_hsj_crash)
	private CheckBox hsjCrashCheckBox;
	@ViewInject(R.id.cb_hsj_event)
	private CheckBox hsjEventCheckBox;
	@ViewInject(R.id.cb_hsj_cloud)
	private CheckBox hsjCloudCheckBox;
	@ViewInject(R.id.cb_hsj_friend)
	private CheckBox hsjFriendCheckBox;
	@ViewInject(R.id.cb_hsj_antiTheft)
	private CheckBox hsjAntiTheftCheckBox;

	
	/**
	 * The zk group is shown when DeviceListBean.hasCenterControl is true. It has the same six
	 * boxes as the hsj group.
	 */
	@ViewInject(R.id.ll_zk_set)
	private LinearLayout zkSetLayout;
	@ViewInject(R.id.cb_zk_shot)
	private CheckBox zkShotCheckBox;
	@ViewInject(R.id.cb_zk_crash)
	private CheckBox zkCrashCheckBox;
	@ViewInject(R.id.cb_zk_event)
	private CheckBox zkEventCheckBox;
	@ViewInject(R.id.cb_zk_cloud)
	private CheckBox zkCloudCheckBox;
	@ViewInject(R.id.cb_zk_friend)
	private CheckBox zkFriendCheckBox;
	@ViewInject(R.id.cb_zk_antiTheft)
	private CheckBox zkAntiTheftCheckBox;


	/**
	 * Visibility follows DeviceListBean.hasDvr. This group has only four boxes, with no cloud or
	 * friend switch.
	 */
	@ViewInject(R.id.ll_dvr_set)
	private LinearLayout dvrSetLayout;
	@ViewInject(R.id.cb_dvr_shot)
	private CheckBox dvrShotCheckBox;
	@ViewInject(R.id.cb_dvr_crash)
	private CheckBox dvrCrashCheckBox;
	@ViewInject(R.id.cb_dvr_event)
	private CheckBox dvrEventCheckBox;
	@ViewInject(R.id.cb_dvr_antiTheft)
	private CheckBox dvrAntiTheftCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_set);
		// Must run after setContentView, because the @ViewInject ids are looked up in the inflated
		// layout; until then every injected field is null.
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.title_tools_box));
		// Back in the title bar just closes the screen. Every change has already been saved by the
		// box handlers, so nothing is flushed here.
		titleBar.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// States are set before any listener exists, so these setChecked calls save nothing and
		// post no event. If the two calls were swapped, each box that changed state while loading
		// would rewrite PrefCache and post "update_tools_visible".
		initSwitchs();
		initSwitchsListener();
	}

	/**
	 * Decides group visibility and checked states from two PrefCache reads. A group's boxes are
	 * only filled in when that group is shown; boxes in hidden groups keep their layout defaults.
	 */
	private void initSwitchs() {
		DeviceListBean bean = PrefCache.getInstance(activity).getDeviceType();
		ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
		// Any one flag is enough to take this branch. For example, a bean with only hasDvr true
		// enables the illegal box and shows the DVR group, while the OBD, hsj and zk groups are
		// set to GONE.
		if (bean != null && (bean.hasObd || bean.hasHsj || bean.hasCenterControl||bean.hasDvr)) {
			illegalCheckBox.setEnabled(true);
			// The illegal box takes its stored value only in this branch; the other branch
			// overrides it.
			illegalCheckBox.setChecked(toolsSetBean.isIllegal());
			if (bean.hasObd) {
				obdSetLayout.setVisibility(View.VISIBLE);
				obdCheckBox.setChecked(toolsSetBean.isObd());
			} else {
				obdSetLayout.setVisibility(View.GONE);
				
			}
			if (bean.hasHsj) {
				hsjSetLayout.setVisibility(View.VISIBLE);
				hsjShotCheckBox.setChecked(toolsSetBean.isHsjShot());
				hsjCrashCheckBox.setChecked(toolsSetBean.isHsjCrash());
				// The "event" box is backed by the Note field; its handler below writes it back
				// with setHSJNote.
				hsjEventCheckBox.setChecked(toolsSetBean.isHsjNote());
				hsjCloudCheckBox.setChecked(toolsSetBean.isHsjCloud());
				hsjFriendCheckBox.setChecked(toolsSetBean.isHsjFriend());
				hsjAntiTheftCheckBox.setChecked(toolsSetBean.isHsjAntiTheft());
			} else {
				hsjSetLayout.setVisibility(View.GONE);
			}
			if (bean.hasCenterControl) {
				zkSetLayout.setVisibility(View.VISIBLE);
				zkShotCheckBox.setChecked(toolsSetBean.isZkShot());
				zkCrashCheckBox.setChecked(toolsSetBean.isZkCrash());
				// As with hsj, the zk "event" box reads isZkNote, and its handler saves it through
				// setZKNote.
				zkEventCheckBox.setChecked(toolsSetBean.isZkNote());
				zkCloudCheckBox.setChecked(toolsSetBean.isZkCloud());
				zkFriendCheckBox.setChecked(toolsSetBean.isZkFriend());
				zkAntiTheftCheckBox.setChecked(toolsSetBean.isZkAntiTheft());
			} else {
				zkSetLayout.setVisibility(View.GONE);
			}
			if (bean.hasDvr) {
				dvrSetLayout.setVisibility(View.VISIBLE);
				dvrShotCheckBox.setChecked(toolsSetBean.isDvrShot());
				dvrCrashCheckBox.setChecked(toolsSetBean.isDvrCrash());
				// The DVR "event" box likewise maps to isDvrNote.
				dvrEventCheckBox.setChecked(toolsSetBean.isDvrNote());
				dvrAntiTheftCheckBox.setChecked(toolsSetBean.isDvrAntiTheft());
			} else {
				dvrSetLayout.setVisibility(View.GONE);
			}
		}else{//都没有Hsj,Obd,zk.Dvr
			illegalCheckBox.setEnabled(false);
			// This forced true is only displayed: no listener is attached yet, so it is not
			// written to PrefCache.
			illegalCheckBox.setChecked(true);
			obdSetLayout.setVisibility(View.GONE);
			hsjSetLayout.setVisibility(View.GONE);
			zkSetLayout.setVisibility(View.GONE);
			dvrSetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every handler follows the same steps. It reads the ToolsSetBean from PrefCache when the
	 * change happens, sets one field to isChecked, saves the whole bean back with setToolsSet, and
	 * then posts "update_tools_visible". None of them reuses the bean read in initSwitchs.
	 */
	private void initSwitchsListener() {
		illegalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The bean is fetched inside the handler, at the moment of the change, and not
				// kept in a field.
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setIllegal(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				// The save comes first, so a subscriber that reads PrefCache when this String
				// event arrives sees the new value. Subscribers are matched on the String type, so
				// the text itself is what identifies this event.
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The OBD box can only be toggled when its group is visible, but its listener is attached
		// either way.
		obdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setOBD(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The six hsj handlers below differ only in which setter they call: shot, crash, note,
		// cloud, friend, anti-theft.
		hsjShotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJShot(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		hsjCrashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJCrash(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The event box writes the Note field, matching the isHsjNote read in initSwitchs.
		hsjEventCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJNote(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		hsjCloudCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJCloud(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		hsjFriendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJFriend(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		hsjAntiTheftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setHSJAntiTheft(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The six zk handlers mirror the hsj ones and use the ZK setters. Their group is shown
		// only when hasCenterControl is true.
		zkShotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKShot(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		zkCrashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKCrash(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// As with hsj, the zk event box writes the Note field through setZKNote.
		zkEventCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKNote(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		zkCloudCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKCloud(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		zkFriendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKFriend(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		zkAntiTheftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setZKAntiTheft(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The DVR handlers cover only shot, crash, note and anti-theft, matching the four boxes in
		// that group.
		dvrShotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setDVRShot(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		dvrCrashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setDVRCrash(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// The DVR event box saves through setDVRNote, pairing with isDvrNote in initSwitchs.
		dvrEventCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setDVRNote(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});

		// Last of the handlers. Each handler saves on every state change; there is no batching and
		// no separate save step when the screen closes.
		dvrAntiTheftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ToolsSetBean toolsSetBean = PrefCache.getInstance(activity).getToolSet();
				toolsSetBean.setDVRAntiTheft(isChecked);
				PrefCache.getInstance(activity).setToolsSet(toolsSetBean);
				EventBus.getDefault().post("update_tools_visible");
			}
		});
	}

}
