/*
 * Builds the five guide pages as GuideItemFragment instances and hands them to a
 * FragmentListPagerAdapter on the support fragment manager, so the ViewPager swipes through them
 * in index order 0 to 4.
 */
package com.telvivik.llc.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.telvivik.llc.R;
import com.telvivik.llc.adapter.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:引导页，5页GuideItemFragment
 */
public class GuideActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Each page reads its picture and buttons from the "position" argument.
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 5; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			Fragment fragment = new GuideItemFragment();
			// The index goes in as a fragment argument rather than a field, so a page recreated by
			// the fragment manager still knows its position.
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
	}
}
