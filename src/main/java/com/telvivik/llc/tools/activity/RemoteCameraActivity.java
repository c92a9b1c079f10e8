/*
 * Shows a two-page pager, with PictureFragment at position 0 and PictureVideoFragment at position
 * 1, under a matching pair of tabs. Tapping a tab only moves the pager; the page-change listener
 * then restyles the tabs and title, so both paths end in showTakePictureTab or showRecordVideoTab.
 * The "index" extra chooses the starting page.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.FragmentListPagerAdapter;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.tools.fragment.PictureFragment;
import com.telvivik.llc.tools.fragment.PictureVideoFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RemoteCameraActivity extends BaseActivity
{
	@ViewInject(R.id.vp)
	private ViewPager viewPager;
	@ViewInject(R.id.rl_tabRemoteTakePicture)
	private RelativeLayout takePictureTab;
	@ViewInject(R.id.rl_tabRemoteRecodeVideo)
	private RelativeLayout recordVideoTab;
	@ViewInject(R.id.tv_takePicture)
	private TextView takePictureText;
	@ViewInject(R.id.tv_recordVideo)
	private TextView recordVideoText;
	@ViewInject(R.id.iv_takePicture)
	private ImageView takePictureIcon;
	@ViewInject(R.id.iv_recordVideo)
	private ImageView recordVideoIcon;

	private List<Fragment> fragments;
	/**
	 * Starting page from the "index" extra, defaulting to 0. Any non-zero value gets the video-tab
	 * styling.
	 */
	private int initialIndex;

	private void initView()
	{
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Only positions 0 and 1 exist, since onCreate adds exactly two fragments. Any
				// other position changes no styling.
				if (position == 0)
					showTakePictureTab();
				else if (position == 1)
				{
					showRecordVideoTab();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	private void showRecordVideoTab()
	{
		// Both tab texts are set to white in either state, so the selected tab is marked only by
		// its background and icons.
		titleBar.setTitle(getString(R.string.activity_title_remote_camera));
		recordVideoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_blue_selector));
		takePictureTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray));
		takePictureText.setTextColor(Color.WHITE);
		recordVideoText.setTextColor(Color.WHITE);
		takePictureIcon.setBackgroundResource(R.drawable.camare_btn1);
		recordVideoIcon.setBackgroundResource(R.drawable.video_btn3);

	}

	private void showTakePictureTab()
	{
		titleBar.setTitle(getString(R.string.tools_remote_take_picture));
		takePictureTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_blue_selector));
		recordVideoTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray));
		recordVideoText.setTextColor(Color.WHITE);
		takePictureText.setTextColor(Color.WHITE);
		takePictureIcon.setBackgroundResource(R.drawable.camare_btn3);
		recordVideoIcon.setBackgroundResource(R.drawable.video_btn1);
	}

	@OnClick({ R.id.rl_tabRemoteTakePicture, R.id.rl_tabRemoteRecodeVideo, R.id.ll_remote_tabs })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_tabRemoteTakePicture:
				// 显示摄影选项
				viewPager.setCurrentItem(0);
				break;
			case R.id.rl_tabRemoteRecodeVideo:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before the layout is set, because it is needed right after initView to choose the
		// styling and the page.
		initialIndex = getIntent().getIntExtra("index", 0);
		setContentView(R.layout.activity_remote_camera);
		ViewUtils.inject(this);
		initTitleBar(getString(R.string.activity_title_remote_camera));
		// The title bar's back button takes the same path as the system back key.
		titleBar.setOnBackClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				RemoteCameraActivity.this.onBackPressed();
			}
		});
		// Fragment order sets the page numbers that onPageSelected and the tab clicks rely on.
		fragments = new ArrayList<Fragment>();
		fragments.add(new PictureFragment());
		fragments.add(new PictureVideoFragment());
		initView();

		// Styling is applied directly because, with index 0, the new pager is already on page 0
		// and no page-selected callback would fire.
		if (initialIndex == 0)
			showTakePictureTab();
		else
			showRecordVideoTab();
		viewPager.setCurrentItem(initialIndex);
	}
}
