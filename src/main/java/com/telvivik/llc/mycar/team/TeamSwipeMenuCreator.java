/*
 * Supplies the swipe menu for team rows: the list calls create for each menu, and each menu gets
 * exactly one settings item, so that item's index is 0.
 */
package com.telvivik.llc.mycar.team;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.telvivik.llc.R;
import com.telvivik.llc.utils.DensityUtils;

/**
 * Swipe menu of a team row: one settings button; MyTeamActivity opens TeamDetailActivity on it.
 */
public class TeamSwipeMenuCreator implements SwipeMenuCreator {

	private Context context;

	public TeamSwipeMenuCreator(Context context) {
		this.context = context;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem detailItem = new SwipeMenuItem(context);
		detailItem.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_blue_selector));
		// SwipeMenuItem takes its width in pixels, so 80 dp is converted with the device density
		// here.
		detailItem.setWidth(DensityUtils.dip2px(context, 80.0F));
		detailItem.setTitle(R.string.setting);
		detailItem.setTitleSize(18);
		detailItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(detailItem);
	}
}
