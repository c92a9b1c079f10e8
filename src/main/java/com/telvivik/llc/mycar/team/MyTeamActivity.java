/*
 * Shows the user's groups inside a pull-to-refresh scroll view, backed by a list cached in
 * PrefCache. initListView shows the cached list at once, then after one second starts a refresh
 * that fetches from the server, replaces the cache and calls setGroupList. setGroupList posts the
 * list on EventBus, swaps between the empty view and the list, builds a fresh adapter and swipe
 * menu, and sizes the list to fit all rows. The title bar's right button opens a menu to create a
 * group or to join one by scanning a QR code. Reloads also follow any RESULT_OK from a child
 * screen, a successful join, or a "group_detail_change" event, and tapping a row returns that
 * group to the caller.
 */
package com.telvivik.llc.mycar.team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mining.app.zxing.ui.QrCodeUtils;
import com.mining.app.zxing.ui.scan.ScanCallback;
import com.mining.app.zxing.ui.scan.model.ScanResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.team.bean.AddGroupRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRsp;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.utils.DensityUtils;
import com.telvivik.llc.utils.Logger;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.MySwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class: MyTeamActivity Description: 展示用户的组队列表和创建组队
 * 
 */
public class MyTeamActivity extends BaseActivity {

	@ViewInject(R.id.pullToRefresh)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.listview)
	private MySwipeMenuListView teamListView;
	@ViewInject(R.id.emptyView)
	private View emptyView;

	/**
	 * Rebuilt on each tap of the right title-bar button; onDestroy dismisses it if it is still
	 * showing.
	 */
	private PopupWindow menuPopup;
	/**
	 * Replaced by reference in setGroupList, not copied; the adapter and both row click listeners
	 * index into it by position.
	 */
	private List<GroupListRsp> groupList = new ArrayList<GroupListRsp>();

	/**
	 * Only a successful scan goes on to the group lookup; errors and cancels do nothing.
	 */
	private void addTeam() {
		// 跳转扫描二维码
		QrCodeUtils.startGetQRCode(activity,
				getString(R.string.menu_myteam_join), new ScanCallback() {

					@Override
					public void onScanSuccess(ScanResult result) {
						Logger.e(result.getContent());
						onScanQRCode(result);
					}

					@Override
					public void onError() {

					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * Both outcomes end the refresh spinner; a failure leaves the shown list and the cache as they
	 * were.
	 */
	private void getGroupList() {
		HttpApi.getGroupList(activity, new BaseRequestBean(),
				new BaseRequestCallback<List<GroupListRsp>>(activity, false,
						true) {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						refreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(List<GroupListRsp> response) {
						// The cache is cleared and rewritten, so the next initListView shows this
						// response before fetching again.
						PrefCache.getInstance(activity).clearGroup();
						PrefCache.getInstance(activity).setGroup(response);
						setGroupList(response);
						refreshScrollView.onRefreshComplete();
					}
				});
	}

	private void initListView() {
		// Shows the cached list immediately, so the screen has content before the network call
		// returns.
		setGroupList(PrefCache.getInstance(activity).getGroupList());
		// Every call to initListView schedules another delayed refresh and fetch and sets the
		// refresh listener again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshScrollView.setRefreshing();
				getGroupList();
			}
		}, 1000);
		refreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						getGroupList();
					}
				});

	}

	// 初始化SwipeMenuListView
	private void initSwipeMenuListView() {

		// Runs on every non-empty setGroupList, so the creator and both listeners are set again
		// after each reload.
		TeamSwipeMenuCreator creator = new TeamSwipeMenuCreator(this);
		teamListView.setMenuCreator(creator);

		// listener item click event
		teamListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Any menu button opens the group's detail screen with request code 123; an OK
				// result from it reloads the list through onActivityResult.
				teamListView.smoothOpenMenu(position);
				TeamDetailActivity.startActivityForResult(MyTeamActivity.this,
						groupList.get(position), 123);
				return true;
			}
		});

		teamListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row returns that group to the caller in the "group" extra; putExtra
				// only accepts it if GroupListRsp is Serializable or Parcelable.
				Intent data = new Intent();
				data.putExtra("group", groupList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void onScanQRCode(final ScanResult result) {
		// The scanned content is used twice: as RQCode to look up the group here, and as CodeUrl
		// for the join request below.
		GroupDetailRequest request = new GroupDetailRequest();
		request.RQCode = result.getContent();
		HttpApi.getGroupDetail(activity, request,
				new BaseRequestCallback<GroupDetailRsp>(activity, true, true) {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null
								&& progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(GroupDetailRsp response) {
						if (progressDialog != null
								&& progressDialog.isDialogShowing()) {
							progressDialog.dismiss();
						}
						View view = View.inflate(activity,
								R.layout.dialog_addteam, null);
						// A full-screen confirmation popup showing the group name, creator name
						// and the two group counts formatted by addTeamDialog2.
						final PopupWindow popup = new PopupWindow(view,
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						TextView title = (TextView) view
								.findViewById(R.id.title);
						title.setText(response.GroupName);
						TextView number = (TextView) view
								.findViewById(R.id.number);
						number.setText(getString(R.string.addTeamDialog2,
								response.GroupNum2, response.GroupNum1));
						TextView name = (TextView) view.findViewById(R.id.name);
						name.setText(getString(R.string.addTeamDialog1,
								response.CreateName));
						TextView positiveBtn = (TextView) view
								.findViewById(R.id.positive_btn);
						positiveBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The popup is closed before the join request; only a successful
								// join reloads the list.
								popup.dismiss();
								AddGroupRequest request = new AddGroupRequest();
								request.CodeUrl = result.getContent();
								HttpApi.addGroup(
										activity,
										request,
										new BaseRequestCallback<BaseResponseBean>(
												activity, true, true) {
											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												if (progressDialog != null
														&& progressDialog
																.isDialogShowing()) {
													progressDialog.dismiss();
												}
												super.onFailure(error, msg);
											}

											@Override
											public void onSuccess(
													BaseResponseBean response) {
												if (progressDialog != null
														&& progressDialog
																.isDialogShowing()) {
													progressDialog.dismiss();
												}
												initListView();
											}
										});
							}
						});
						TextView negativeBtn = (TextView) view
								.findViewById(R.id.negative_btn);
						negativeBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								popup.dismiss();
							}
						});
						// Shown centred over the activity's decor view; the negative button simply
						// dismisses it.
						popup.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
					}
				});
	}

	private void setGroupList(List<GroupListRsp> list) {
		// Clears the list object passed in on the previous call before groupList is pointed at the
		// new one.
		if (groupList.size() > 0) {
			groupList.clear();
		}
		groupList = list;
		// Posts the list object itself; this activity's own onEvent takes only strings, so other
		// subscribers receive it.
		EventBus.getDefault().post(groupList);
		/* 显示对应组队列表 */
		if (groupList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			teamListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			teamListView.setVisibility(View.VISIBLE);
			// A new adapter is built over groupList on each call rather than updating an existing
			// one.
			MyAdapter adapter = new MyAdapter(MyTeamActivity.this, groupList);
			teamListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			initSwipeMenuListView();
			// Must run after setAdapter, because the height is measured from the adapter's rows.
			setListViewHeightBasedOnChildren(teamListView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads the list, covering both creating a group (1) and the detail
		// screen (123).
		if (resultCode == RESULT_OK) {
			initListView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_team);
		initListView();
		initTitleBar(getString(R.string.common_myTeam));
		titleBar.setRightViewSrc(R.drawable.ic_group_add);
		titleBar.setLeftViewBack();
		titleBar.setOnBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		titleBar.setOnRightClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View view) {
				// The button's screen position is used to place the menu just below it.
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				View contentView = getLayoutInflater().inflate(
						R.layout.menu_myteam, null);
				contentView.findViewById(R.id.tv_myTeamMenu_create)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								menuPopup.dismiss();
								startActivityForResult(
										new Intent(MyTeamActivity.this,
												CreateTeamActivity.class), 1);
							}
						});
				contentView.findViewById(R.id.tv_myTeamMenu_join)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								menuPopup.dismiss();
								addTeam();
							}
						});
				// Tapping the popup's root view, outside the menu items, closes the menu.
				contentView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View contentView) {
						menuPopup.dismiss();
					}
				});
				// The popup fills the screen and is focusable; the menu's position comes from the
				// margins set on ll below.
				menuPopup = new PopupWindow(contentView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				menuPopup.setBackgroundDrawable(new BitmapDrawable());
				LinearLayout ll = (LinearLayout) contentView
						.findViewById(R.id.ll_myteamMenu);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Top margin is the button's screen y plus its height: a button at y=50 with
				// height 48 puts the menu 98px down, with a 10dp bottom margin.
				params.setMargins(0, location[1] + view.getHeight(), 0,
						DensityUtils.dip2px(MyTeamActivity.this, 10.0F));
				ll.setLayoutParams(params);
				menuPopup.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, location[0], location[1]
								+ view.getHeight());
			}
		});
		// activity注册eventbus
		EventBus.getDefault().register(this);
	}

	/**
	 * Dismisses the menu so it does not outlive the window, and unregisters the EventBus
	 * subscription made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		// activity取消注册eventbus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus subscriber for posted strings; only "group_detail_change" reloads the list, and
	 * other strings are ignored.
	 */
	public void onEvent(String s) {
		if ("group_detail_change".equals(s)) {
			initListView();
		}
	}

	/**
	 * 
	 * Function: 解决ScrollView里嵌套ListView的问题
	 * 
	 * @param listView
	 * 
	 */
	public void setListViewHeightBasedOnChildren(MySwipeMenuListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sums the measured height of every row plus one divider between each pair. Example: 3
		// rows of 120px with 2px dividers give 360 + 2*2 = 364px. It is only called from
		// setGroupList with a non-empty list, so count - 1 is never negative there.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Passing null inflates a fresh row for each position, so each row is measured at
				// its own height.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) uses an unspecified width and height, so each row reports the size
				// its content needs.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Builds the group rows and also acts as the click listener for every row's QR image, finding
	 * the group by the position stored in the image's tag.
	 */
	private class MyAdapter extends BaseAdapter implements OnClickListener {

		private Context context;
		private List<GroupListRsp> groups;

		public MyAdapter(Context context, List<GroupListRsp> groups) {
			this.context = context;
			this.groups = groups;
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_friend_team,
						null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name, count and QR code are read from the outer groupList while getCount uses
			// groups; setGroupList passes the same list to both.
			holder.nameText.setText(groupList.get(position).GroupName);
			/* 判断前后语言类型，自适应显示 */
			if (groups.get(position).GroupNum2 > 1) { // 如果是多人
				String language = context.getResources().getConfiguration().locale
						.getLanguage();
				if (language.equals(Locale.ENGLISH.getLanguage())
						|| language.equals(Locale.UK.getLanguage())
						|| language.equals(Locale.US.getLanguage())) {
					holder.numberText.setText(String.valueOf(groupList.get(
							position).GroupNum2)
							+ "persons");
				} else {
					holder.numberText
							.setText(getString(R.string.person,
									groupList.get(position).GroupNum2));
				}
			} else { // 单人不用加s
				holder.numberText.setText(getString(R.string.person,
						groupList.get(position).GroupNum2));
			}
			holder.qrCodeImage.setOnClickListener(this);
			// The position stored in the tag is how onClick finds which group's QR code to show.
			holder.qrCodeImage.setTag(position);
			ImageLoader.getInstance().displayImage(
					"file:///"
							+ QrCodeUtils.getQrCodePath(groupList
									.get(position).RQCode),
					holder.qrCodeImage);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_friendTeamItem_name)
			public TextView nameText;

			@ViewInject(R.id.tv_friendTeamItem_number)
			public TextView numberText;
			@ViewInject(R.id.iv_friendTeamItem_qrCode)
			public ImageView qrCodeImage;
		}

		@Override
		public void onClick(View v) {
			// Opens the QR dialog with the group name and the same file URI used for the row's
			// image.
			int position = (Integer) v.getTag();
			TeamQrCodeDialog
					.newInstance(
							groupList.get(position).GroupName,
							"file:///"
									+ QrCodeUtils.getQrCodePath(groupList.get(
											position).RQCode), null).show(
							getSupportFragmentManager(), null);
		}

	}
}
