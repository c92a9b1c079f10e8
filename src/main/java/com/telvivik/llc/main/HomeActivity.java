package com.telvivik.llc.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.main.fragment.MainFragment;
import com.telvivik.llc.mycar.MyCarFragment;
import com.telvivik.llc.tools.fragment.ToolsFragment;
import com.telvivik.llc.trace.TraceFragment;
import com.telvivik.llc.utils.CarInfoHelper;

import de.greenrobot.event.EventBus;

/**
 * Home screen with four tabs: timeline, trace, tools and my car. The fragments are added once and
 * then shown or hidden; switching to a tab posts its "switch_tab_*" event (tools has none).
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TAB_IDS = { R.id.rb_home_timeline, R.id.rb_home_trace, R.id.rb_home_tools, R.id.rb_home_mycar };
	private static final String[] TAB_EVENTS = { "switch_tab_llc", "switch_tab_track", null, "switch_tab_mycar" };
	private Fragment[] fragments = { new MainFragment(), new TraceFragment(), new ToolsFragment(), new MyCarFragment() };
	private RadioGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are built afresh, not restored, so each one is added exactly once.
		super.onCreate(null);
		setContentView(R.layout.activity_home);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.fl_home_content, fragments[i]);
			if (i > 0) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		tabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
		tabs.setOnCheckedChangeListener(this);
		EventBus.getDefault().register(this);
		// The fuel price the my-car info tab shows is fetched once at start, not only on a default-car switch.
		CarInfoHelper.getOilPrice(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] != checkedId) {
				ft.hide(fragments[i]);
			} else {
				ft.show(fragments[i]);
				if (TAB_EVENTS[i] != null) {
					EventBus.getDefault().post(TAB_EVENTS[i]);
				}
			}
		}
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A team picked in MyTeamActivity (started from my car) is shown on the trace tab.
		if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("group") != null) {
			EventBus.getDefault().post(data.getSerializableExtra("group"));
			tabs.check(R.id.rb_home_trace);
		}
	}

	public void onEventMainThread(String event) {
		if ("logout".equals(event)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
