/*
 * Shows a device's remote photo and video shot records in a pull-to-refresh list, sends new shot
 * commands, and lets the user share, re-mark or delete a record from a swipe menu. onCreate reads
 * the cached car info and the classify extra, then loadDefaultShotInfo shows any cached first page
 * and schedules a fetch. In the shown code every list fetch goes through getLongRange, whether it
 * is started by a pull, the time filter popup or an EventBus event. Fetched rows are merged into
 * shotItems, which the adapter, gesture handlers and click handlers all index by position. pageNo,
 * hasMorePages and timeRange hold the paging and filter state, and photoStep and videoStep hold
 * the last step seen for each shot kind.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.tools.adapter.MyShotInfoAdapter;
import com.telvivik.llc.tools.adapter.ShotListItem;
import com.telvivik.llc.tools.bean.AddLongRangeRsp;
import com.telvivik.llc.tools.bean.GetPictureVideoRequest;
import com.telvivik.llc.tools.bean.GetPictureVideoRsp;
import com.telvivik.llc.tools.bean.ShotInfobean;
import com.telvivik.llc.tools.bean.ShotRequest;
import com.telvivik.llc.tools.bean.UnPostShotInfoBean;
import com.telvivik.llc.tools.bean.UpdateRangeByStateRequest;
import com.telvivik.llc.tools.bean.UpdateRemoteStep;
import com.telvivik.llc.utils.DensityUtils;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.MySwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程拍照--new
 */
public class NewRemoteCameraActivity extends BaseActivity implements PlatformActionListener {
    /**
     * Its mode is switched between BOTH and PULL_FROM_START to turn pull-up paging on or off, and
     * every fetch path calls onRefreshComplete so the spinner stops.
     */
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshScrollView refreshLayout;
    /**
     * Shown in place of the list when a first page brings no rows.
     */
    @ViewInject(R.id.empty)
    private TextView emptyView;
    /**
     * After each new adapter is attached, its height is set to the sum of its rows by
     * setListViewHeightBasedOnChildren.
     */
    @ViewInject(R.id.swipeList)
    private MySwipeMenuListView swipeListView; // 左滑菜单列表
    /**
     * Rebuilt with a new instance on every list rebuild rather than updated in place. It stays
     * null until the first rows are shown.
     */
    private MyShotInfoAdapter shotAdapter;
    /**
     * Opened by swipe menu index 1. The share buttons inside it read the record from selectedItem.
     */
    @ViewInject(R.id.layout_share)
    private LinearLayout shareLayout;
    /**
     * Holds the photo and video shot buttons. It is opened by btn_shot and hidden once a shot
     * command succeeds.
     */
    @ViewInject(R.id.layout_shot)
    private LinearLayout shotLayout;
    /**
     * Disabled as soon as it is pressed. A delayed task posted from the addLongRange callback
     * enables it again.
     */
    @ViewInject(R.id.iv_shot_photo)
    private ImageView photoShotButton;
    @ViewInject(R.id.iv_shot_video)
    private ImageView videoShotButton;

    /**
     * Built anew on every press of the title-bar right button. The filter handlers dismiss it
     * through this field.
     */
    private PopupWindow popupWindow;
    // 选中的item
    private ShotListItem selectedItem;
    // 设备类型
    private String classify;
    /**
     * Read from PrefCache in onCreate. Its front and rear counts decide which camera type a shot
     * request asks for.
     */
    private DeviceListBean carInfo;
    /**
     * A page holding fewer rows than this ends paging, because hasMorePages is cleared and pull-up
     * is turned off.
     */
    private final int pageSize = 10;
    /**
     * Shared by reference with each adapter. loadDefaultShotInfo replaces it with the cached list,
     * and later fetches clear it and append to it.
     */
    private List<ShotListItem> shotItems = new ArrayList<ShotListItem>();
    // 时间范围筛选
    private String timeRange = "0";
    /**
     * The last page that arrived with rows. A pull-up asks for pageNo + 1, and only the later-page
     * branch of getLongRange advances it.
     */
    private int pageNo = 1;
    /**
     * When false, a pull-up completes at once without a request. It is set from the size of the
     * last page that held rows.
     */
    private boolean hasMorePages = true;
    // 拍照步骤
    private int photoStep = 0;
    // 录像步骤
    private int videoStep = 0;

    /**
     * 添加远程拍照
     */
    private void addLongRange(final String type) {
        // Builds and sends one shot command. Type "1" comes from the photo button and reads the
        // saved photo setting. Any other type (the video button passes "2") reads the saved video
        // setting, which adds Duration. When no setting is saved for that kind, only classify, the
        // device id and the type are sent.
        final ShotRequest request = new ShotRequest();
        if (type.equals("1")) {
            if (PrefCache.getInstance(activity).getPhotoSetting() != null) {
                ShotRequest photoSettings = PrefCache.getInstance(activity).getPhotoSetting();
                // A saved Onceset of "1" sends the saved values. Any other value sends "1" for
                // every field and lets setDefaultCameraType pick the lens.
                if (photoSettings.getOnceset().equals("1")) {
                    request.setDelay(photoSettings.Delay);
                    request.setDefinition(photoSettings.Definition);
                    request.setOnceset(photoSettings.Onceset);
                    setCameraType(request, photoSettings);
                } else {
                    request.setDelay("1");
                    request.setDefinition("1");
                    request.setOnceset("1");
                    setDefaultCameraType(request);
                }
            }
        } else {
            if (PrefCache.getInstance(activity).getVideoSetting() != null) {
                ShotRequest videoSettings = PrefCache.getInstance(activity).getVideoSetting();
                if (videoSettings.getOnceset().equals("1")) {
                    request.setDuration(videoSettings.Duration);
                    request.setDelay(videoSettings.Delay);
                    request.setDefinition(videoSettings.Definition);
                    request.setOnceset(videoSettings.Onceset);
                    setCameraType(request, videoSettings);
                } else {
                    request.setDuration("1");
                    request.setDelay("1");
                    request.setDefinition("1");
                    request.setOnceset("1");
                    setDefaultCameraType(request);
                }
            }
        }

        // These fields are filled whether or not a saved setting exists. ANDROID_ID identifies the
        // phone that sent the command.
        request.setClassify(classify);
        request.setAppDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setType(type);
        HttpApi.addLongRange(activity, request, new BaseRequestCallback<AddLongRangeRsp>(activity, true, true) {

            @Override
            public void onSuccess(AddLongRangeRsp bean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // Resetting both steps to 0 means that any later step event with a step of 1 or
                // more passes the comparison in onEventMainThread(UpdateRemoteStep) and refreshes
                // the list.
                photoStep = 0;
                videoStep = 0;

                shotLayout.setVisibility(View.GONE);
                // A saved setting is cleared only when the sent request carried Onceset "2".
                if (request.getOnceset() != null) {
                    if (request.getType().equals("1")) {
                        if (request.getOnceset().equals("2")) {
                            PrefCache.getInstance(activity).clearPhotoSetting();
                        }
                    } else {
                        if (request.getOnceset().equals("2")) {
                            PrefCache.getInstance(activity).clearVideoSetting();
                        }
                    }
                }

                Toast.makeText(activity, getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();

                // This activity registered itself in onCreate, so it receives this string in
                // onEventMainThread(String), which resets the filter to "0" and reloads page 1.
                EventBus.getDefault().post("update_shot");

                // The button stays disabled until the delay ends: 10 seconds for a photo, 90
                // seconds for a video. The failure path below uses the same delays.
                if (type.equals("1")) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            photoShotButton.setEnabled(true);
                            photoShotButton.setImageResource(R.drawable.ic_shot_photo_selector);
                        }
                    }, 10000);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            videoShotButton.setEnabled(true);
                            videoShotButton.setImageResource(R.drawable.ic_shot_video_selector);
                        }
                    }, 90000);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }

                // A failed command keeps the button disabled for exactly as long as a successful
                // one.
                if (type.equals("1")) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            photoShotButton.setEnabled(true);
                            photoShotButton.setImageResource(R.drawable.ic_shot_photo_selector);
                        }
                    }, 10000);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            videoShotButton.setEnabled(true);
                            videoShotButton.setImageResource(R.drawable.ic_shot_video_selector);
                        }
                    }, 90000);
                }
                // The base failure handling runs only after the re-enable tasks are posted.
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 自动下拉刷新
     */
    private void autoRefresh() {
        // Page 1 can only be pulled down while the fetch is pending. Scrolling to the top brings
        // the spinner into view.
        refreshLayout.setMode(Mode.PULL_FROM_START);
        refreshLayout.getRefreshableView().scrollTo(0, 0);
        // After one second the spinner is shown and page 1 is fetched for the current timeRange.
        // The filter handlers set the field before calling here, so the delayed task reads the new
        // value.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing();
                // Paging restarts, so the next pull-up asks for page 2.
                pageNo = 1;
                hasMorePages = true;
                getLongRange(timeRange, 1, pageSize, true, null);
            }
        }, 1000);
    }

    /**
     * 查询拍摄记录
     */
    private void getLongRange(String timeRange, final int pageNo, int pageSize, final boolean isRefresh, final UpdateRemoteStep remoteStep) {
        // Sends the query for one page of records. The pageNo and timeRange parameters shadow the
        // fields of the same name. The request uses the parameter, while the branch choice in
        // onSuccess reads the timeRange field through the outer instance. The data is handled in
        // onSuccess(ResponseInfo) from the raw string.
        GetPictureVideoRequest request = new GetPictureVideoRequest();
        request.Type = timeRange;
        request.PageNo = pageNo;
        request.Size = pageSize;
        request.Classify = classify;

        // Only a step event passes remoteStep. Its type and step ride along so the reply can
        // report the current step.
        if (remoteStep != null) {
            request.CommandType = remoteStep.Type;
            request.Step = remoteStep.Step;
        }

        HttpApi.getPictureVideo(activity, request, new BaseRequestCallback<GetPictureVideoRsp>(activity, false, false) {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Stops the spinner. The rows already shown are left as they are.
                refreshLayout.onRefreshComplete();
                super.onFailure(arg0, arg1);
            }

            // 数据在 onSuccess(ResponseInfo) 中处理
            @Override
            public void onSuccess(GetPictureVideoRsp obj) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A refresh empties the list before the reply is checked. After a refresh whose
                // reply has a Code other than 1, the adapter therefore holds no rows.
                if (isRefresh) {
                    if (shotItems != null) {
                        shotItems.clear();
                    }
                    if (shotAdapter != null) {
                        shotAdapter.notifyDataSetChanged();
                    }
                }

                // 拉动刷新头部消失
                refreshLayout.setMode(Mode.BOTH);
                // Mode is set to BOTH just before this call. refreshSwipeList or the later-page
                // branch may narrow it to PULL_FROM_START once the row count is known.
                refreshLayout.onRefreshComplete();

                Gson gson = new Gson();
                // When Gson yields null, nothing below runs, including super.onSuccess.
                GetPictureVideoRsp rsp = gson.fromJson(responseInfo.result, GetPictureVideoRsp.class);
                if (rsp != null) {
                    if (rsp.Code == 1) {
                        // The data part is serialized again to JSON so that org.json can test keys
                        // with optString, which returns an empty string for a key that is missing.
                        String response = gson.toJson(rsp.getData());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when CarType is missing. The value is copied onto
                            // every row built from this reply.
                            int carType = jsonObject.optInt("CarType");
                            // The early return happens only when both keys read as empty. An empty
                            // array does not count here and is handled by the per-branch size
                            // checks. The pull header has already been completed above, so it does
                            // not stay visible. An empty later page keeps the rows already shown.
                            if (jsonObject.optString("LongRanges").isEmpty() && jsonObject.optString("UnfinishedTasks").isEmpty()) {
                                if (pageNo == 1) {
                                    swipeListView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                return;
                            }

                            // 更新拍摄步骤
                            if (remoteStep != null && !jsonObject.isNull("Step")) {
                                int step = Integer.parseInt(jsonObject.optString("Step"));
                                // Worked example: an event of type "001" with Step "2" arrives
                                // while photoStep is 0, so a fetch runs. If the reply carries Step
                                // 2, photoStep becomes 2, and a repeat event with Step "2" no
                                // longer starts a fetch.
                                if (remoteStep.Type.equals("001")) {
                                    photoStep = step;
                                } else if (remoteStep.Type.equals("002")) {
                                    videoStep = step;
                                }
                            }

                            // 未筛选的首页：未完成任务排在拍摄记录之前
                            if (pageNo == 1 && NewRemoteCameraActivity.this.timeRange.equals("0")) {

                                List<ShotListItem> unPostItems = new ArrayList<ShotListItem>();
                                List<ShotListItem> postItems = new ArrayList<ShotListItem>();
                                if (!jsonObject.optString("UnfinishedTasks").isEmpty()) {
                                    List<UnPostShotInfoBean> taskList = gson.fromJson(jsonObject.optString("UnfinishedTasks"), new TypeToken<List<UnPostShotInfoBean>>() {
                                    }.getType());

                                    // Task rows get shot type 2 and receive no ShotInfobean here.
                                    // onItemClick ignores type 2, and the swipe gestures skip rows
                                    // whose getShotInfo is null.
                                    if (taskList.size() > 0) {
                                        for (int i = 0; i < taskList.size(); i++) {
                                            ShotListItem unPostItem = new ShotListItem();
                                            unPostItem.setmChooseType(-1);
                                            unPostItem.setmShowInfo(false);
                                            unPostItem.setmShotTYpe(2);
                                            unPostItem.setmUnPostShotInfoBean(taskList.get(i));
                                            unPostItem.setCarType(carType);
                                            unPostItems.add(unPostItem);
                                        }
                                    }
                                }

                                if (!jsonObject.optString("LongRanges").isEmpty()) {

                                    List<ShotInfobean> shotInfoList = gson.fromJson(jsonObject.optString("LongRanges"), new TypeToken<List<ShotInfobean>>() {
                                    }.getType());

                                    // Record rows get shot type 1 and carry the full ShotInfobean
                                    // that the click, share and state actions read.
                                    if (shotInfoList.size() > 0) {
                                        for (int i = 0; i < shotInfoList.size(); i++) {
                                            ShotListItem postItem = new ShotListItem();
                                            postItem.setmChooseType(-1);
                                            postItem.setmShotTYpe(1);
                                            postItem.setmShotInfobean(shotInfoList.get(i));
                                            postItem.setmShowInfo(false);
                                            postItem.setCarType(carType);
                                            postItems.add(postItem);
                                        }
                                    }
                                }

                                // Tasks come first and records follow. Inserting at index
                                // unPostItems.size() is the same as appending. Example: 2 tasks
                                // and 3 records give tasks at 0–1 and records at 2–4.
                                List<ShotListItem> items = new ArrayList<ShotListItem>();
                                if (unPostItems.size() > 0) {
                                    items.addAll(unPostItems);
                                    if (postItems.size() > 0) {
                                        items.addAll(unPostItems.size(), postItems);
                                    }
                                } else {
                                    if (postItems.size() > 0) {
                                        items.addAll(postItems);
                                    }
                                }

                                // Each row's position is its index in the merged list. Because a
                                // refresh cleared shotItems, this rebuilds it from index 0.
                                for (int i = 0; i < items.size(); i++) {
                                    ShotListItem itemInfo = items.get(i);
                                    itemInfo.setmPosition(i);
                                    shotItems.add(itemInfo);
                                }

                                // 缓存首页数据
                                PrefCache.getInstance(activity).clearShotInfo();
                                // The merged first page is stored so that loadDefaultShotInfo can
                                // show it on the next open, before the network answers.
                                PrefCache.getInstance(activity).setShotInfo(shotItems);

                                // Only the records are passed, so the paging decision counts
                                // records and not tasks. Example: 5 tasks and 10 records turn
                                // paging on, while 5 tasks and 4 records turn it off.
                                refreshSwipeList(postItems);
                            } else
                            // 按时间段筛选的首页
                            if (pageNo == 1) {
                                if (!jsonObject.optString("LongRanges").isEmpty()) {

                                    shotItems.clear();

                                    List<ShotInfobean> shotInfoList = gson.fromJson(jsonObject.optString("LongRanges"), new TypeToken<List<ShotInfobean>>() {
                                    }.getType());
                                    if (shotInfoList.size() > 0) {
                                        for (int i = 0; i < shotInfoList.size(); i++) {
                                            ShotListItem itemInfo = new ShotListItem();
                                            itemInfo.setmChooseType(-1);
                                            itemInfo.setmPosition(i);
                                            itemInfo.setmShotTYpe(1);
                                            itemInfo.setmShotInfobean(shotInfoList.get(i));
                                            itemInfo.setmShowInfo(false);
                                            itemInfo.setCarType(carType);
                                            shotItems.add(itemInfo);
                                        }

                                        refreshSwipeList(shotItems);
                                    } else {
                                        // An empty array gives the empty view, and hasMorePages
                                        // keeps its earlier value.
                                        swipeListView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    swipeListView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A later page is appended after the rows already shown. The two
                                // add calls below both append to the end.
                                if (!jsonObject.optString("LongRanges").isEmpty()) {

                                    List<ShotInfobean> shotInfoList = gson.fromJson(jsonObject.optString("LongRanges"), new TypeToken<List<ShotInfobean>>() {
                                    }.getType());

                                    if (shotInfoList.size() > 0) {
                                        for (int i = 0; i < shotInfoList.size(); i++) {
                                            ShotListItem itemInfo = new ShotListItem();
                                            itemInfo.setmChooseType(-1);
                                            itemInfo.setmShotTYpe(1);
                                            itemInfo.setmShotInfobean(shotInfoList.get(i));
                                            itemInfo.setmShowInfo(false);
                                            itemInfo.setCarType(carType);
                                            if (shotItems.size() > 0) {
                                                shotItems.add(shotItems.size(), itemInfo);
                                            } else {
                                                shotItems.add(itemInfo);
                                            }
                                        }
                                        // The field moves to this page only when the page has
                                        // rows. If an empty array comes back, pageNo stays the
                                        // same and hasMorePages stays true, so the next pull-up
                                        // asks for the same page again.
                                        NewRemoteCameraActivity.this.pageNo = pageNo;

                                        swipeListView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);

                                        // Example: a full page of 10 keeps pull-up on, while a
                                        // page of 6 marks the end and allows only pull-down.
                                        if (shotInfoList.size() >= NewRemoteCameraActivity.this.pageSize) {
                                            hasMorePages = true;
                                            refreshLayout.setMode(Mode.BOTH);
                                        } else {
                                            hasMorePages = false;
                                            refreshLayout.setMode(Mode.PULL_FROM_START);
                                        }

                                        // The adapter is rebuilt over the whole grown list. The
                                        // menu creator and click listener are attached again, and
                                        // the height is measured again for all rows.
                                        shotAdapter = new MyShotInfoAdapter(activity, swipeListView, shotItems, classify);
                                        swipeListView.setAdapter(shotAdapter);
                                        initSwipeListView();
                                        setListViewHeightBasedOnChildren(swipeListView);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed. The list keeps whatever the steps
                            // above had already changed.
                            e.printStackTrace();
                        }
                    } else {
                        // For a Code other than 1, the server message is shown and the list is
                        // left as the refresh step above left it.
                        Toast.makeText(activity, rsp.Msg, Toast.LENGTH_SHORT).show();
                    }
                    // The early return above for a reply with no data skips this call.
                    super.onSuccess(responseInfo);
                }
            }
        });

    }

    /**
     * Called after every setAdapter. selectedItem is taken from shotItems at the swiped position
     * before any action, and both the share buttons and updateRangeByState read it. Index 1 opens
     * the share panel, 2 sends state "1", 3 sends state "0" and 4 sends "2", which deletes the
     * row. Index 0 does nothing.
     */
    private void initSwipeListView() {
        swipeListView.setMenuCreator(new ShotMenuCreator(activity));
        // 监听左滑菜单的点击事件
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                selectedItem = shotItems.get(position);
                if (index == 1) {
                    shareLayout.setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    updateRangeByState("1");
                } else if (index == 3) {
                    updateRangeByState("0");
                } else if (index == 4) {
                    updateRangeByState("2");
                }
                return false;
            }
        });
    }

    /**
     * Each swipe menu gets exactly one SwipeMenuItem that carries three icons. The two variants
     * differ only in the second icon and the hasCollect flag.
     */
    private class ShotMenuCreator implements SwipeMenuCreator {
        private Context context;

        public ShotMenuCreator(Context context) {
            this.context = context;
        }

        @Override
        public void create(SwipeMenu menu) {
            // The value from menu.c() picks the variant: 0 builds the grey-icon one and 1 the
            // yellow-icon one. Any other value adds no item.
            if (menu.c() == 0) {
                uncollectedMenu(menu);
            } else if (menu.c() == 1) {
                collectedMenu(menu);
            }
        }

        private void uncollectedMenu(SwipeMenu menu) {
            SwipeMenuItem shareItem = new SwipeMenuItem(getApplicationContext());
            // The item is 80 by 83 dp, converted to pixels for the current screen density.
            shareItem.setWidth(DensityUtils.dip2px(context, 80));
            shareItem.setHeigth(DensityUtils.dip2px(context, 83));
            shareItem.setScaleType(ScaleType.CENTER_INSIDE);
            shareItem.setIcon1(R.drawable.ic_shot_share);
            shareItem.setIcon2(R.drawable.ic_shot_favarote_g);
            shareItem.setIcon3(R.drawable.ic_shot_delete);
            shareItem.setHasCollect(false);
            menu.addMenuItem(shareItem);
        }

        private void collectedMenu(SwipeMenu menu) {
            SwipeMenuItem shareItem = new SwipeMenuItem(getApplicationContext());
            shareItem.setWidth(DensityUtils.dip2px(context, 80));
            shareItem.setHeigth(DensityUtils.dip2px(context, 83));
            shareItem.setScaleType(ScaleType.CENTER_INSIDE);
            shareItem.setIcon1(R.drawable.ic_shot_share);
            shareItem.setIcon2(R.drawable.ic_shot_favarote_y);
            shareItem.setIcon3(R.drawable.ic_shot_delete);
            shareItem.setHasCollect(true);
            menu.addMenuItem(shareItem);
        }
    }

    /**
     * Shows the cached first page at once, if there is one, by making the cached list the backing
     * list. It then schedules the real fetch one second later and wires the pull, gesture and
     * click listeners. onCreate calls it after classify and carInfo are set, because the adapter
     * takes classify.
     */
    private void loadDefaultShotInfo() {
        if (PrefCache.getInstance(activity).getShotInfo().size() > 0) {
            shotItems = PrefCache.getInstance(activity).getShotInfo();
            shotAdapter = new MyShotInfoAdapter(activity, swipeListView, shotItems, classify);
            swipeListView.setAdapter(shotAdapter);
            initSwipeListView();
            setListViewHeightBasedOnChildren(swipeListView);
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing();
                // The literal "0" equals the field's starting value here, so the request and the
                // branch test in onSuccess agree.
                getLongRange("0", 1, pageSize, true, null);
            }
        }, 1000);
        // Pull-up is available before the first reply arrives. The reply then narrows the mode if
        // the page is short.
        refreshLayout.setMode(Mode.BOTH);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always restarts from page 1 with the current filter and clears the
                // list when the reply arrives.
                pageNo = 1;
                hasMorePages = true;
                getLongRange(timeRange, 1, pageSize, true, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without more pages, the refresh is completed at once so the pull-up spinner does
                // not stay. pageNo moves on only when the next page arrives, so a failed one is
                // asked again.
                if (hasMorePages) {
                    getLongRange(timeRange, pageNo + 1, pageSize, false, null);
                } else {
                    refreshLayout.onRefreshComplete();
                }
            }
        });

        // Swiping right shows a record row's info and swiping left hides it. Rows without a
        // ShotInfobean, such as unfinished tasks, are ignored. The adapter updates just the one
        // row.
        swipeListView.setOnGestureListener(new SwipeMenuListView.a() {

            @Override
            public void onSwipeRight(int position) {
                if (shotItems.size() > 0 && shotItems.get(position).getShotInfo() != null) {
                    ShotListItem shotItem = shotItems.get(position);
                    shotItem.setmShowInfo(true);
                    shotAdapter.updataItemData(position, shotItem);
                }

            }

            @Override
            public void onSwipeLeft(int position) {
                if (shotItems.size() > 0 && shotItems.get(position).getShotInfo() != null) {
                    ShotListItem shotItem = shotItems.get(position);
                    shotItem.setmShowInfo(false);
                    shotAdapter.updataItemData(position, shotItem);
                }

            }

            // Returns the row's current info flag, and false for a negative position or an empty
            // list.
            @Override
            public boolean a(int position) {
                if (position < 0 || shotItems.size() <= 0) {
                    return false;
                }

                return shotItems.get(position).isShowInfo();
            }
        });

        swipeListView.setOnItemClickListener(new OnItemClickListener() {

            // Clicks on unfinished tasks (shot type 2) do nothing. An item with its info shown
            // collapses on the first tap. Otherwise Type 1 opens the image viewer on the full
            // URL (also downloaded), and other types open the video detail by RangeId.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShotListItem shotItem = shotItems.get(position);
                if (shotItem.getShotType() != 2) {
                    if (shotItem.isShowInfo()) {
                        shotItem.setmShowInfo(false);
                        shotAdapter.updataItemData(position, shotItem);
                    } else {
                        if (shotItem.getShotInfo().getType() == 1) {
                            Intent intent = new Intent(activity, ScannerImageActivity.class);
                            ArrayList<String> paths = new ArrayList<String>();
                            paths.add(shotItem.getShotInfo().getUrl());

                            intent.putStringArrayListExtra("picturePaths", paths);
                            intent.putExtra("url", shotItem.getShotInfo().getUrl());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("id", shotItem.getShotInfo().getRangeId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the list, then decides paging from the size of the list passed in. Example: 10 rows
     * turn on BOTH, while 7 rows clear hasMorePages so a pull-up completes at once. The adapter is
     * rebuilt only when shotItems holds rows. When both arrays were empty, the list is made
     * visible with no rows and the empty view stays hidden.
     */
    private void refreshSwipeList(List<ShotListItem> items) {
        swipeListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (items.size() >= pageSize) {
            hasMorePages = true;
            refreshLayout.setMode(Mode.BOTH);
        } else {
            hasMorePages = false;
            refreshLayout.setMode(Mode.PULL_FROM_START);
        }

        if (shotItems.size() > 0) {
            shotAdapter = new MyShotInfoAdapter(activity, swipeListView, shotItems, classify);
            swipeListView.setAdapter(shotAdapter);
            initSwipeListView();
            setListViewHeightBasedOnChildren(swipeListView);
        }
    }

    /**
     * 设置镜头类型
     */
    private void setCameraType(ShotRequest request, ShotRequest settings) {
        // Picks the lens from the saved choice and the camera counts of the field pair that
        // matches classify. With both counts above zero, the saved value is kept. With front only,
        // anything but "1" becomes "1". With rear only, "1" becomes "2" and other values are kept.
        // With neither, "1" is used. Example: classify "3001" with centerFront 0, centerRear 1 and
        // saved "1" gives "2". Any other classify leaves the camera type unset.
        if (classify.equals("1001")) {
            if (carInfo.hsjFront > 0 && carInfo.hsjRear > 0) {
                request.setCameraType(settings.CameraType);
            } else if (carInfo.hsjFront > 0 && carInfo.hsjRear <= 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType(settings.CameraType);
                } else {
                    request.setCameraType("1");
                }

            } else if (carInfo.hsjFront <= 0 && carInfo.hsjRear > 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType("2");
                } else {
                    request.setCameraType(settings.CameraType);
                }
            } else {
                request.setCameraType("1");
            }
        } else if (classify.equals("3001")) {
            if (carInfo.centerFront > 0 && carInfo.centerRear > 0) {
                request.setCameraType(settings.CameraType);
            } else if (carInfo.centerFront > 0 && carInfo.centerRear <= 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType(settings.CameraType);
                } else {
                    request.setCameraType("1");
                }
            } else if (carInfo.centerFront <= 0 && carInfo.centerRear > 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType("2");
                } else {
                    request.setCameraType(settings.CameraType);
                }
            } else {
                request.setCameraType("1");
            }
        } else if (classify.equals("4001")) {
            if (carInfo.dvrFront > 0 && carInfo.dvrRear > 0) {
                request.setCameraType(settings.CameraType);
            } else if (carInfo.dvrFront > 0 && carInfo.dvrRear <= 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType(settings.CameraType);
                } else {
                    request.setCameraType("1");
                }
            } else if (carInfo.dvrFront <= 0 && carInfo.dvrRear > 0) {
                if (settings.CameraType.equals("1")) {
                    request.setCameraType("2");
                } else {
                    request.setCameraType(settings.CameraType);
                }
            } else {
                request.setCameraType("1");
            }
        }
    }

    /**
     * 默认镜头类型
     */
    private void setDefaultCameraType(ShotRequest request) {
        // Gives "1" whenever the front count is above zero or both counts are zero. Otherwise it
        // gives "2". Examples: front 0 and rear 2 give "2", front 0 and rear 0 give "1", and front
        // -1 and rear 0 give "2". Any other classify leaves the camera type unset.
        if (classify.equals("1001")) {
            if ((carInfo.hsjFront > 0 && carInfo.hsjRear > 0) || (carInfo.hsjFront > 0 && carInfo.hsjRear <= 0) || (carInfo.hsjFront == 0 && carInfo.hsjRear == 0)) {
                request.setCameraType("1");
            } else {
                request.setCameraType("2");
            }
        } else if (classify.equals("3001")) {
            if ((carInfo.centerFront > 0 && carInfo.centerRear > 0) || (carInfo.centerFront > 0 && carInfo.centerRear <= 0) || (carInfo.centerFront == 0 && carInfo.centerRear == 0)) {
                request.setCameraType("1");
            } else {
                request.setCameraType("2");
            }
        } else if (classify.equals("4001")) {
            if ((carInfo.dvrFront > 0 && carInfo.dvrRear > 0) || (carInfo.dvrFront > 0 && carInfo.dvrRear <= 0) || (carInfo.dvrFront == 0 && carInfo.dvrRear == 0)) {
                request.setCameraType("1");
            } else {
                request.setCameraType("2");
            }
        }
    }

    /**
     * Sets the list's height to fit every row. Each row is built fresh from the adapter and
     * measured with 0 specs, which means UNSPECIFIED. Its heights are summed and count − 1 divider
     * heights are added. Example: 3 rows of 83 px with 1 px dividers give 251 px. With zero rows
     * the sum comes out as minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(MySwipeMenuListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);

                // 计算子项View的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * 设置远程拍照筛选字体颜色
     */
    private void setShotMoreSelectColor(TextView oneTextView, TextView twoTextView, TextView threeTextView, TextView fourthTextView) {
        // The first argument gets the highlight color and the other three the normal text color.
        // Callers pass the selected filter's view first.
        oneTextView.setTextColor(getResources().getColor(R.color.common_btn_blue_normal));
        twoTextView.setTextColor(getResources().getColor(R.color.body_text_dark_2));
        threeTextView.setTextColor(getResources().getColor(R.color.body_text_dark_2));
        fourthTextView.setTextColor(getResources().getColor(R.color.body_text_dark_2));
    }

    @OnClick({R.id.btn_shot, R.id.layout_share, R.id.tv_share_wechat, R.id.tv_share_wechatmoment, R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_sina, R.id.iv_share_close,
            R.id.tv_set_photo, R.id.iv_shot_photo, R.id.layout_shot, R.id.iv_shot_video, R.id.tv_set_video, R.id.iv_set_close})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_share:
            shareLayout.setVisibility(View.GONE);
        case R.id.layout_shot:
            shotLayout.setVisibility(View.GONE);
            break;
        case R.id.btn_shot:
            shotLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_share_wechat: {
            // The share card links to the record's share URL and uses the small image as its
            // thumbnail.
            Platform platform = ShareSDK.getPlatform(NewRemoteCameraActivity.this, Wechat.NAME);
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.tools_remote_take_picture));
            if (selectedItem.getShotInfo().getType() == 2) {
                sp.setText(getString(R.string.remote_video_share_content));
            } else {
                sp.setText(getString(R.string.remote_picture_share_content));
            }
            sp.setUrl(selectedItem.getShotInfo().getShareUrl());
            sp.setImageData(null);
            sp.setImageUrl(selectedItem.getShotInfo().getSmallUrl());
            sp.setImagePath(null);
            // 设置监听
            platform.setPlatformActionListener(this);
            // 执行图文分享
            platform.share(sp);
            shareLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.tv_share_wechatmoment: {
            Platform platform = ShareSDK.getPlatform(activity, WechatMoments.NAME);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.tools_remote_take_picture));
            if (selectedItem.getShotInfo().getType() == 2) {
                sp.setText(getString(R.string.remote_video_share_content));
            } else {
                sp.setText(getString(R.string.remote_picture_share_content));
            }
            sp.setUrl(selectedItem.getShotInfo().getShareUrl());
            sp.setImageData(null);
            sp.setImageUrl(selectedItem.getShotInfo().getSmallUrl());
            sp.setImagePath(null);
            // 设置监听
            platform.setPlatformActionListener(this);
            // 执行图文分享
            platform.share(sp);
            shareLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.tv_share_qq: {
            Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.tools_remote_take_picture));
            if (selectedItem.getShotInfo().getType() == 2) {
                sp.setText(getString(R.string.remote_video_share_content));
            } else {
                sp.setText(getString(R.string.remote_picture_share_content));
            }
            // This platform takes the link through setTitleUrl instead of setUrl.
            sp.setTitleUrl(selectedItem.getShotInfo().getShareUrl());
            sp.setImageUrl(selectedItem.getShotInfo().getSmallUrl());
            sp.setImagePath(null);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            // 执行分享
            platform.share(sp);
            shareLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.tv_share_qzone: {
            Platform platform = ShareSDK.getPlatform(this, QZone.NAME);
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.tools_remote_take_picture));
            if (selectedItem.getShotInfo().getType() == 2) {
                sp.setText(getString(R.string.remote_video_share_content));
            } else {
                sp.setText(getString(R.string.remote_picture_share_content));
            }
            sp.setTitleUrl(selectedItem.getShotInfo().getShareUrl());
            sp.setImageUrl(selectedItem.getShotInfo().getSmallUrl());
            // This platform also gets the app name and a fixed site link.
            sp.setSite(getResources().getString(R.string.app_name));
            sp.setSiteUrl("http://app.example/app/appdownload.html");
            platform.setPlatformActionListener(this);
            platform.share(sp);
            shareLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.tv_share_sina: {
            // The text carries the share URL itself, and no image is set for this platform.
            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.tools_remote_take_picture));
            if (selectedItem.getShotInfo().getType() == 2) {
                sp.setText(getString(R.string.remote_video_share_content) + selectedItem.getShotInfo().getShareUrl());
            } else {
                sp.setText(getString(R.string.remote_picture_share_content) + selectedItem.getShotInfo().getShareUrl());
            }
            sp.setUrl(selectedItem.getShotInfo().getShareUrl());
            platform.setPlatformActionListener(this);
            platform.share(sp);
            shareLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.iv_share_close:
            shareLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_set_photo: {
            // The setting screen saves a photo setting that addLongRange reads on the next photo
            // shot.
            Intent intent = new Intent(NewRemoteCameraActivity.this, PhotoSettingsActivity.class);
            intent.putExtra("classify", classify);
            startActivity(intent);
            shotLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.iv_shot_photo: {
            // The command is sent before the button is disabled. Only addLongRange's callbacks
            // enable it again, after their delays.
            addLongRange("1");
            // 禁用按钮
            photoShotButton.setEnabled(false);
            photoShotButton.setImageResource(R.drawable.ic_shot_photo_g);
            break;
        }
        case R.id.tv_set_video: {
            // The setting screen saves a video setting that addLongRange reads on the next video
            // shot.
            Intent intent = new Intent(NewRemoteCameraActivity.this, VideoSettingActivity.class);
            intent.putExtra("classify", classify);
            startActivity(intent);
            shotLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.iv_shot_video: {
            addLongRange("2");
            // 禁用按钮
            videoShotButton.setEnabled(false);
            videoShotButton.setImageResource(R.drawable.ic_shot_camera_g);
            break;
        }
        case R.id.iv_set_close:
            shotLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Sends the new state for selectedItem's RangeId. State "1" comes from menu index 2, "0" from
     * index 3 and "2" from index 4. For "0" and "1", a success changes only the cached copy's
     * state and leaves the shown rows as they are. For "2", the row is removed from the list and
     * from the cache.
     */
    private void updateRangeByState(final String state) {
        UpdateRangeByStateRequest request = new UpdateRangeByStateRequest();
        request.Classify = classify;
        request.RangeId = selectedItem.getShotInfo().getRangeId();
        request.State = state;
        HttpApi.updateRangeByState(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, false) {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onSuccess(BaseResponseBean bean) {
                // The cached list is written back once for each entry whose RangeId matches the
                // selected record.
                if (state == "0") {
                    List<ShotListItem> localItems = PrefCache.getInstance(activity).getShotInfo();
                    if (localItems.size() > 0) {
                        for (int i = 0; i < localItems.size(); i++) {
                            if (localItems.get(i).getShotInfo() != null) {
                                if (localItems.get(i).getShotInfo().getRangeId().equals(selectedItem.getShotInfo().getRangeId())) {
                                    // 同时更新本地缓存
                                    localItems.get(i).getShotInfo().setState(0);
                                    PrefCache.getInstance(activity).setShotInfo(localItems);
                                }
                            }
                        }
                    }
                } else if (state == "1") {
                    List<ShotListItem> localItems = PrefCache.getInstance(activity).getShotInfo();
                    if (localItems.size() > 0) {
                        for (int i = 0; i < localItems.size(); i++) {
                            if (localItems.get(i).getShotInfo() != null) {
                                if (localItems.get(i).getShotInfo().getRangeId().equals(selectedItem.getShotInfo().getRangeId())) {
                                    // 同时更新本地缓存
                                    localItems.get(i).getShotInfo().setState(1);
                                    PrefCache.getInstance(activity).setShotInfo(localItems);
                                }
                            }
                        }
                    }
                } else if (state.equals("2")) {
                    // The row is removed by object reference, then the list is redrawn and its
                    // height is measured again for the remaining rows.
                    shotItems.remove(selectedItem);
                    shotAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(swipeListView);

                    List<ShotListItem> localItems = PrefCache.getInstance(activity).getShotInfo();
                    if (localItems.size() > 0) {
                        for (int i = 0; i < localItems.size(); i++) {
                            if (localItems.get(i).getShotInfo() != null) {
                                if (localItems.get(i).getShotInfo().getRangeId().equals(selectedItem.getShotInfo().getRangeId())) {
                                    // 同时更新本地缓存
                                    localItems.remove(i);
                                    PrefCache.getInstance(activity).setShotInfo(localItems);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The order matters here. ViewUtils.inject needs the content view, and carInfo and classify
     * must be set before loadDefaultShotInfo, which builds an adapter with classify. EventBus
     * registration comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_remote_camera);
        ShareSDK.initSDK(this);
        ViewUtils.inject(this);
        initTitleBar(getString(R.string.activity_title_remote_camera));
        titleBar.setRightViewSrc(R.drawable.ic_shot_more);
        titleBar.setLeftViewBack();
        titleBar.setOnBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightClickListener(new OnClickListener() {

            @Override
            @SuppressLint("InflateParams")
            public void onClick(View v) {
                // getLocationOnScreen fills only the first two slots, with x and y.
                int[] location = new int[4];
                v.getLocationOnScreen(location);
                View menuView = getLayoutInflater().inflate(R.layout.menu_shot_more, null);
                TextView oneTextView = (TextView) menuView.findViewById(R.id.tv_today);
                TextView twoTextView = (TextView) menuView.findViewById(R.id.tv_week);
                TextView threeTextView = (TextView) menuView.findViewById(R.id.tv_month);
                TextView fourthTextView = (TextView) menuView.findViewById(R.id.tv_collection);

                // Highlights the active filter. timeRange "0", the unfiltered view, matches no
                // case, so no item is highlighted.
                switch (timeRange) {
                case "1":
                    setShotMoreSelectColor(oneTextView, twoTextView, threeTextView, fourthTextView);
                    break;
                case "2":
                    setShotMoreSelectColor(twoTextView, oneTextView, threeTextView, fourthTextView);
                    break;
                case "3":
                    setShotMoreSelectColor(threeTextView, oneTextView, twoTextView, fourthTextView);
                    break;
                case "4":
                    setShotMoreSelectColor(fourthTextView, oneTextView, twoTextView, threeTextView);
                    break;

                default:
                    break;
                }

                // A tap on the menu's background closes the popup without changing the filter.
                menuView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                menuView.findViewById(R.id.tv_today).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Setting the field first matters: autoRefresh's delayed task reads
                        // timeRange when it runs.
                        timeRange = "1";
                        autoRefresh();
                        popupWindow.dismiss();
                    }
                });

                menuView.findViewById(R.id.tv_week).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeRange = "2";
                        autoRefresh();
                        popupWindow.dismiss();
                    }
                });

                menuView.findViewById(R.id.tv_month).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeRange = "3";
                        autoRefresh();
                        popupWindow.dismiss();
                    }
                });

                menuView.findViewById(R.id.tv_collection).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeRange = "4";
                        autoRefresh();
                        popupWindow.dismiss();
                    }
                });

                // The popup fills the whole window and is focusable. The visible list is placed
                // inside it by margins.
                popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                LinearLayout sortLayout = (LinearLayout) menuView.findViewById(R.id.ll_remote_select);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin puts the filter list just below the title-bar button. Example: a
                // button at y 50 px with height 48 px gives a 98 px margin.
                lp.setMargins(0, location[1] + v.getHeight(), 0, DensityUtils.dip2px(NewRemoteCameraActivity.this, 10));
                sortLayout.setLayoutParams(lp);

                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, location[0], location[1] + v.getHeight());
            }
        });
        // Must run before the first shot command, because setCameraType and setDefaultCameraType
        // read carInfo fields.
        carInfo = PrefCache.getInstance(activity).getDeviceType();
        classify = getIntent().getStringExtra("classify");
        loadDefaultShotInfo();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering balances the registration in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 取消分享的回调方法
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Reached through the listener that each share case sets. Each of the three callbacks only
        // shows a toast.
        Toast.makeText(activity, getString(R.string.ssdk_oks_share_canceled), Toast.LENGTH_SHORT).show();
    }

    /**
     * 完成分享的回调方法
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Toast.makeText(activity, getString(R.string.ssdk_oks_share_completed), Toast.LENGTH_SHORT).show();
    }

    /**
     * 发生错误的回调方法
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Toast.makeText(activity, getString(R.string.ssdk_oks_share_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the event that addLongRange posts after a successful command. It drops any filter
     * back to "0", scrolls to the top and reloads page 1 straight away, without autoRefresh's
     * one-second delay or spinner.
     */
    public void onEventMainThread(String event) {
        if ("update_shot".equals(event)) {
            timeRange = "0";
            refreshLayout.setMode(Mode.PULL_FROM_START);
            refreshLayout.getRefreshableView().scrollTo(0, 0);
            pageNo = 1;
            hasMorePages = true;
            getLongRange(timeRange, 1, pageSize, true, null);
        }
    }

    /**
     * 拍照步骤监听
     */
    public void onEventMainThread(UpdateRemoteStep step) {
        // Refetches only when the reported step is higher than the stored one for that kind. Other
        // types are ignored. Example: photoStep 1 with event "001" and Step "3" fetches, while
        // Step "1" does nothing. The fetch passes the event along so the reply can raise the
        // stored step. hasMorePages is not reset here.
        int newStep = Integer.parseInt(step.Step);
        if (step.Type.equals("001")) {
            if (photoStep < newStep) {
                pageNo = 1;
                getLongRange(timeRange, 1, pageSize, true, step);
            }
        } else if (step.Type.equals("002")) {
            if (videoStep < newStep) {
                pageNo = 1;
                getLongRange(timeRange, 1, pageSize, true, step);
            }
        }

    }
}
