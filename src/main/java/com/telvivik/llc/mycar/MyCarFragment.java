/*
 * Shows the user's car page: a zoomable header with avatar, VIP badge, unread count and three tab
 * underlines, above a content view that is rebuilt for the info, garage or device tab. Its data
 * comes from HttpApi.getHomePage. A load may first draw the PrefCache copy, then fetches,
 * re-caches and draws the server copy through setCarInfo or setCarInfoOnTab. Those fill homePage
 * and the device and violation lists, write prefs and call setContentView. EventBus string events
 * trigger these reloads, and actions here (default car switch, share cancel, SMS-code unbind, fuel
 * or transmission edit) call the server and then reload. A small map and a full-screen map share
 * markers, location and lifecycle calls.
 */
package com.telvivik.llc.mycar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mining.app.zxing.ui.QrCodeUtils;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.account.bean.FetchValidCodeRequest;
import com.telvivik.llc.base.BaseFragment;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.base.BaseValidate;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.bean.EmptyBean;
import com.telvivik.llc.mycar.bean.CancelShareRequest;
import com.telvivik.llc.mycar.bean.HomePageRsp;
import com.telvivik.llc.mycar.bean.RelieveCarsRequest;
import com.telvivik.llc.mycar.bean.SelectOilCityRsp;
import com.telvivik.llc.mycar.bean.UpdateDefaultCarRequest;
import com.telvivik.llc.mycar.bean.UpdatePrimaryCarRequest;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.mycar.device.DeviceDetailActivity;
import com.telvivik.llc.mycar.messages.NewMessagesActivity;
import com.telvivik.llc.mycar.set.SettingsActivity;
import com.telvivik.llc.mycar.team.MyTeamActivity;
import com.telvivik.llc.mycar.team.TeamQrCodeDialog;
import com.telvivik.llc.mycar.user.UserinfoActivity;
import com.telvivik.llc.pair.PairEvent;
import com.telvivik.llc.sqlite.CarDao;
import com.telvivik.llc.tools.bean.CarCurrentLocation;
import com.telvivik.llc.tools.bean.CurrentLocationRequest;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationRsp;
import com.telvivik.llc.trace.TraceMapDrawer;
import com.telvivik.llc.utils.CacheHelper;
import com.telvivik.llc.utils.CarInfoHelper;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.ToolsCache;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.DoubleValidate;
import com.telvivik.llc.utils.validate.NotEmptyValidate;
import com.telvivik.llc.utils.validate.ValidatorFactory;
import com.telvivik.llc.view.RoundedImageView;
import com.telvivik.llc.view.zoom.PullToZoomScrollViewEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every path shares the same state. homePage is the last drawn response and currentTab is the tab
 * to redraw. equipmentList and illegalList hold the primary car's devices and violation records
 * for setContentView and both maps. The lint suppression covers the many layouts inflated here
 * with a null parent: the header, the zoom view, the content views and the popups.
 */
@SuppressLint("InflateParams")
public class MyCarFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView, so setHeadView and every setContentView call
     * must run after that injection.
     */
    @ViewInject(R.id.scrollview)
    PullToZoomScrollViewEx scrollView;// 多布局滚动控件

    /**
     * headView and zoomView are inflated once in setHeadView. contentView is dropped and inflated
     * again on every setContentView call, so view fields found inside it point at the newest
     * layout only.
     */
    private View headView;// 放置上tab的视图
    private View zoomView;// 头像背景放大视图
    private View contentView;// 内容视图

    private ImageView vipView;// vip标识
    private TextView messageCountView;// 信息数量
    private RoundedImageView avatarView;// 用户头像
    private TextView userNameView;// 用户用户名

    private ImageView infoTabLine, garageTabLine, deviceTabLine;
    /**
     * Holds 1 (info), 2 (garage) or 3 (devices). The empty-garage view is drawn with
     * setContentView(0) without storing 0 here, so the field keeps naming the last real tab.
     */
    private int currentTab = 1; // 当前选项卡是第几个
    /**
     * Starts empty. setCarInfo and setCarInfoOnTab point it at PrimaryCar.IllegalArray when that
     * list is non-empty, so after such a load it is the same list object as the response's, and
     * clear() here also empties that response list.
     */
    private List<HomePageRsp.IllegalList> illegalList = new ArrayList<HomePageRsp.IllegalList>();
    private HomePageRsp homePage; // 车辆主页信息实体类
    /**
     * Follows the same sharing rule: it becomes PrimaryCar.EquipmentArray when that array is
     * non-empty, otherwise it stays as it was cleared just before.
     */
    private List<HomePageRsp.EquipmentList> equipmentList = new ArrayList<HomePageRsp.EquipmentList>();
    /**
     * Its checkValidate result decides each has-value branch below: true takes the new value,
     * false keeps the old one or picks the fallback branch.
     */
    private BaseValidate emptyValidator = new NotEmptyValidate(); // 非空校验验证器

    private ImageView illegalNextIcon;// 违章标识
    /**
     * This is the small map of the info layout. It is replaced on every info-tab build, and the
     * previous instance is destroyed first.
     */
    private TextureMapView locationMapView;// 显示车辆位置的小地图

    private TextView carNumberView;// 昵称
    private TextView remarksView;// 备注
    private TextView brandDetailView;
    private TextView seriesDetailView;
    private TextView modelDetailView;
    private TextView frameLabelView;// vin码
    private TextView engineNumberView;
    private TextView oilPriceView;

    /**
     * Non-null only while a verification countdown runs. unBindDialog starts it after a code is
     * sent, and it goes back to null in onFinish or after a successful unbind. unBindDialog reads
     * it to keep the send button of a reopened dialog disabled.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Points at the send-code button of the most recently opened unbind dialog, so timer ticks and
     * request callbacks update that button.
     */
    private TextView verifyButton;

    /**
     * brandId through seriesName keep the last non-empty values from PrimaryCar; an empty value in
     * a later response leaves the old one in place. The model and series click handlers pass them
     * to SelectSeriesActivity.
     */
    private String brandId;
    private String brandName;
    private String seriesId;
    private String seriesName;

    /**
     * Full-screen map overlay: a tap on the small map shows it and zoomIcon hides it again.
     */
    @ViewInject(R.id.rl_bigMap)
    RelativeLayout bigMapLayout;

    @ViewInject(R.id.bigMapView)
    TextureMapView bigMapView;

    @ViewInject(R.id.iv_zoom)
    ImageView zoomIcon;
    /**
     * Set true once the default car is switched in changePrimaryCarDialog. From then on,
     * setCarInfo draws the info tab instead of keeping the tab whose underline is visible.
     */
    private boolean carChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycar, container, false);
        // Injection must come before setHeadView, which uses the injected scrollView. setHeadView
        // in turn must precede getCarInfo, because drawing a response writes to the header's name,
        // avatar and tab underline views.
        ViewUtils.inject(this, view);
        setHeadView();
        // defaultChanged false lets the cached home page be drawn at once, before the server reply
        // arrives.
        getCarInfo(false);
        // From here the onEventMainThread methods receive posts on the main thread until onDestroy
        // unregisters the fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreateView, so posts no longer reach this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        // A running unbind-code countdown would tick on a detached fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // locationMapView is null-checked because it exists only once an info tab has been built;
        // bigMapView comes from injection.
        if (locationMapView != null) {
            locationMapView.onDestroy();
        }
        if (bigMapView != null) {
            bigMapView.onDestroy();
        }
    }

    /**
     * A device pairing result triggers a reload that skips the cache and treats the default car as
     * possibly changed.
     */
    public void onEventMainThread(PairEvent event) {
        getCarInfo(true);
    }

    /**
     * Dispatches the string events posted across the app, including some that this fragment posts
     * itself; strings not listed here are ignored.
     */
    public void onEventMainThread(String event) {
        if ("VIP".equals(event)) {
            // VIP status affects both the header badge and whether the info tab shows its map, so
            // the badge is set first and then the page reloads without cache.
            setVipView();
            getCarInfo(true);
        } else if ("userinfo_change".equals(event)) {
            getCarInfo(true);
        } else if ("oil_price_change".equals(event)) {
            // Only refreshes the price data through CarInfoHelper. The price text is read from
            // PrefCache's oil city data when the info tab is next built.
            CarInfoHelper.getOilPrice(getActivity());
        } else if ("refresh_map_data".equals(event)) {
            // The map is redrawn only on the info tab, for the user's own car (Type 1) that has
            // at least one device. While a reload has cleared homePage, its answer redraws the
            // tab.
            if (currentTab == 1 && homePage != null && homePage.PrimaryCar.Type == 1) {
                if (equipmentList.size() > 0) {
                    setUpMapView(contentView);
                }
            }
        } else if ("switch_tab_mycar".equals(event)) {
            // 切换到个人中心
            infoTabLine.setVisibility(View.VISIBLE);
            garageTabLine.setVisibility(View.INVISIBLE);
            deviceTabLine.setVisibility(View.INVISIBLE);

            // Resets to the info tab. Drawn data is cleared, the cached page is drawn on tab 1
            // unless car_share is set, and the server copy is then fetched and drawn on tab 1.
            if (homePage != null) {
                homePage = null;
            }
            equipmentList.clear();
            illegalList.clear();
            // car_share becomes true when a garage share QR dialog opens. While it is true the
            // cached page is not drawn, and only the server reply, which resets the flag, is
            // shown.
            if (PrefCache.getInstance(getActivity()).getHomePage() != null) {
                HomePageRsp cachedHomePage = PrefCache.getInstance(getActivity()).getHomePage();
                boolean car_share = PrefCache.getInstance(getActivity()).getBoolean("car_share",
                        false);
                if (cachedHomePage.PrimaryCar != null && car_share == false) {
                    setCarInfoOnTab(cachedHomePage, false, 1);
                }
            }
            HttpApi.getHomePage(getActivity(), new BaseRequestBean(), new BaseRequestCallback<HomePageRsp>(
                    getActivity(), false, false) {

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }

                @Override
                public void onSuccess(HomePageRsp homePage) {
                    // The cache is replaced with the fresh response before drawing, so the next
                    // cache-first draw shows this data.
                    PrefCache.getInstance(getActivity()).clearHomePage();
                    PrefCache.getInstance(getActivity()).setHomePage(homePage);
                    // Clears the flag set by the garage share button, so later tab resets may draw
                    // from cache again.
                    PrefCache.getInstance(getActivity()).storePref("car_share", false);
                    setCarInfoOnTab(homePage, false, 1);
                }

            });
        } else if ("unbind_device".equals(event)) {
            // After a device unbind the device tab (3) is redrawn, first from the cache and then
            // from the server. Until the reply arrives, the cached page can still list the removed
            // device.
            equipmentList.clear();
            if (PrefCache.getInstance(getActivity()).getHomePage() != null) {
                HomePageRsp cachedHomePage = PrefCache.getInstance(getActivity()).getHomePage();
                if (cachedHomePage != null) {
                    setCarInfoOnTab(cachedHomePage, false, 3);
                }
            }
            HttpApi.getHomePage(getActivity(), new BaseRequestBean(), new BaseRequestCallback<HomePageRsp>(
                    getActivity(), false, false) {

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }

                @Override
                public void onSuccess(HomePageRsp homePage) {
                    PrefCache.getInstance(getActivity()).clearHomePage();
                    PrefCache.getInstance(getActivity()).setHomePage(homePage);
                    setCarInfoOnTab(homePage, false, 3);

                }

            });
        } else if ("switch_tab_my_garage".equals(event)) {
            // The garage event draws only the server copy on tab 2, with no cache-first pass.
            HttpApi.getHomePage(getActivity(), new BaseRequestBean(), new BaseRequestCallback<HomePageRsp>(
                    getActivity(), false, false) {

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }

                @Override
                public void onSuccess(HomePageRsp homePage) {
                    PrefCache.getInstance(getActivity()).clearHomePage();
                    PrefCache.getInstance(getActivity()).setHomePage(homePage);
                    setCarInfoOnTab(homePage, false, 2);

                }
            });
        } else if ("update_unread_count".equals(event)) {
            int unReadSystemCount = PrefCache.getInstance(getActivity()).getInt("system_unreadcount", 0);
            int unReadFeedbackCount = PrefCache.getInstance(getActivity()).getInt("feedback_unreadcount", 0);
            // The badge shows the sum of both stored counters, e.g. 2 system plus 3 feedback shows
            // "5". A sum of 0 or less hides it.
            int unReadCount = unReadSystemCount + unReadFeedbackCount;
            if (unReadCount > 0) {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setText(String.valueOf(unReadCount));
            } else {
                messageCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both maps receive the host's pause, and below its resume. Each is null-checked because
        // locationMapView exists only after an info tab was built.
        if (locationMapView != null) {
            locationMapView.onPause();
        }
        if (bigMapView != null) {
            bigMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationMapView != null) {
            locationMapView.onResume();
        }
        if (bigMapView != null) {
            bigMapView.onResume();
        }

    }

    /** 获取车辆信息 */
    private void getCarInfo(final boolean defaultChanged) {
        // Clears the drawn state first, so homePage stays null until the first draw; handlers such
        // as refresh_map_data test for that null.
        if (homePage != null) {
            homePage = null;
        }
        illegalList.clear();
        // With defaultChanged false and at least one car in the cache, the cached page is drawn at
        // once. With defaultChanged true the cache is skipped and only server data is drawn.
        // Either way the server reply redraws, so setCarInfo can run twice per call; illegalList
        // is cleared only before both passes.
        if (PrefCache.getInstance(getActivity()).getHomePage() != null) {
            // The homePage field stays null until setCarInfo assigns it.
            HomePageRsp cachedHomePage = PrefCache.getInstance(getActivity()).getHomePage();
            if (!defaultChanged && cachedHomePage.SecondaryCar != null && cachedHomePage.SecondaryCar.size() > 0) {
                setCarInfo(cachedHomePage, defaultChanged);
            }
        }
        HttpApi.getHomePage(getActivity(), new BaseRequestBean(), new BaseRequestCallback<HomePageRsp>(
                getActivity(), false, false) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(HomePageRsp homePage) {
                PrefCache.getInstance(getActivity()).clearHomePage();
                PrefCache.getInstance(getActivity()).setHomePage(homePage);
                setCarInfo(homePage, defaultChanged);
            }

        });
    }

    /** 获取车辆信息 defaultChanged的判断 */
    private void setCarInfo(HomePageRsp homePage, final boolean defaultChanged) {
        // Header name and avatar are set only for non-empty values, so blank fields keep the
        // previous text or image.
        this.homePage = homePage;
        if (emptyValidator.checkValidate(this.homePage.NickName)) {
            userNameView.setText(this.homePage.NickName);
        }
        if (emptyValidator.checkValidate(this.homePage.UserImage)) {
            ViewStyles.displayImageDiscCache(this.homePage.UserImage, avatarView, R.drawable.ic_default_avatar, 0);
        }
        // SecondaryCar is the whole garage list that the garage tab shows. With no cars the
        // empty-garage view is drawn, although homePage has still been assigned.
        if (null != homePage && this.homePage.SecondaryCar != null && this.homePage.SecondaryCar.size() > 0) {
            // 车辆列表不为空，则有车
            if (this.homePage.PrimaryCar.CarId != null) {
                // 有主车
                equipmentList.clear();
                // The id stored by the previous load is compared with the new default. Example:
                // stored "A", response "B" and defaultChanged true: default_car_change is posted
                // and the tool, helper, event, photo and video caches are cleared. On a first load
                // the stored id is empty and nothing is cleared.
                String storedCarId = PrefCache.getInstance(getActivity()).getString("Primary_carId", "");
                if (emptyValidator.checkValidate(storedCarId)) {
                    if (!this.homePage.PrimaryCar.CarId.equals(storedCarId)) {
                        if (defaultChanged) {
                            // 默认车改变，清空缓存
                            EventBus.getDefault().post("default_car_change");
                            if (ToolsCache.getInstance(getActivity()) != null) {
                                ToolsCache.getInstance(getActivity()).clear();
                            }
                            if (CacheHelper.getInstance(getActivity()) != null) {
                                CacheHelper.getInstance(getActivity()).clear();
                            }
                            PrefCache.getInstance(getActivity()).clearEventMap();
                            PrefCache.getInstance(getActivity()).clearPhoto();
                            PrefCache.getInstance(getActivity()).clearVideo();
                        }
                    }
                }
                // equipmentList was cleared just above, so an empty device array leaves it empty.
                // Both lists are replaced by reference, never copied.
                if (this.homePage.PrimaryCar.EquipmentArray != null && this.homePage.PrimaryCar.EquipmentArray.size() > 0) {
                    equipmentList = this.homePage.PrimaryCar.EquipmentArray;
                }
                if (this.homePage.PrimaryCar.IllegalArray != null && this.homePage.PrimaryCar.IllegalArray.size() > 0) {
                    illegalList = this.homePage.PrimaryCar.IllegalArray;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.BrandId)) {
                    brandId = this.homePage.PrimaryCar.BrandId;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.BrandName)) {
                    brandName = this.homePage.PrimaryCar.BrandName;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.SeriesId)) {
                    seriesId = this.homePage.PrimaryCar.SeriesId;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.SeriesName)) {
                    seriesName = this.homePage.PrimaryCar.SeriesName;
                }
                // The stored id is rewritten only when a primary car exists. bind_device is
                // removed here and written again just below from IsBandHSJ.
                PrefCache.getInstance(getActivity()).removePref("bind_device");
                PrefCache.getInstance(getActivity()).removePref("Primary_carId");
                PrefCache.getInstance(getActivity()).storePref("Primary_carId", this.homePage.PrimaryCar.CarId);
            }

            // A non-empty IsBandHSJ stores bind_device true, and an empty one stores false.
            if (!emptyValidator.checkValidate(this.homePage.IsBandHSJ)) {
                PrefCache.getInstance(getActivity()).storePref("bind_device", false);
            } else {
                PrefCache.getInstance(getActivity()).storePref("bind_device", true);
            }
            // An EmptyBean is posted after every draw that has cars, as a plain signal to other
            // subscribers.
            EventBus.getDefault().post(new EmptyBean());
            // Views are touched only while the activity is not finishing and the fragment is
            // attached, since this usually runs from an HTTP callback.
            if (!getActivity().isFinishing() && !isDetached()) {
                if (defaultChanged) {
                    EventBus.getDefault().post("default_car_change");
                }
                // After a default car switch the info tab is forced. Otherwise the tab whose
                // underline is shown is kept. isShown also needs every ancestor visible, so when
                // no underline qualifies currentTab keeps its earlier value.
                if (carChanged) {
                    infoTabLine.setVisibility(View.VISIBLE);
                    garageTabLine.setVisibility(View.INVISIBLE);
                    deviceTabLine.setVisibility(View.INVISIBLE);
                    currentTab = 1;
                    setContentView(currentTab);
                } else {
                    if (infoTabLine.isShown()) {
                        currentTab = 1;
                    } else if (garageTabLine.isShown()) {
                        currentTab = 2;
                    } else if (deviceTabLine.isShown()) {
                        currentTab = 3;
                    }
                    setContentView(currentTab);
                }
            }
        } else {
            // 车辆列表为空，显示添加车辆视图
            setContentView(0);
        }
    }

    /** 切换tab与itemTab共用切换 */
    private void setCarInfoOnTab(HomePageRsp homePage, boolean defaultChanged, int type) {
        // Processes the response like setCarInfo, except that the caller picks the tab (1, 2 or 3)
        // and setTabSelect moves the underline there. Every caller here passes defaultChanged
        // false, so the cache-clearing branch below does not run for them.
        this.homePage = homePage;
        if (emptyValidator.checkValidate(this.homePage.NickName)) {
            userNameView.setText(this.homePage.NickName);
        }

        if (emptyValidator.checkValidate(this.homePage.UserImage)) {
            ViewStyles.displayImageDiscCache(this.homePage.UserImage, avatarView, R.drawable.ic_default_avatar, 0);
        }
        if (null != homePage && this.homePage.SecondaryCar != null && this.homePage.SecondaryCar.size() > 0) {
            // 车辆列表不为空，则有车
            equipmentList.clear();
            if (this.homePage.PrimaryCar.CarId != null) {
                // 有主车
                String storedCarId = PrefCache.getInstance(getActivity()).getString("Primary_carId", "");
                if (emptyValidator.checkValidate(storedCarId)) {
                    if (!this.homePage.PrimaryCar.CarId.equals(storedCarId)) {
                        if (defaultChanged) {
                            // 默认车改变，清空缓存
                            EventBus.getDefault().post("default_car_change");
                            if (ToolsCache.getInstance(getActivity()) != null) {
                                ToolsCache.getInstance(getActivity()).clear();
                            }
                            if (CacheHelper.getInstance(getActivity()) != null) {
                                CacheHelper.getInstance(getActivity()).clear();
                            }
                            PrefCache.getInstance(getActivity()).clearEventMap();
                            PrefCache.getInstance(getActivity()).clearPhoto();
                            PrefCache.getInstance(getActivity()).clearVideo();
                        }
                    }
                }

                if (this.homePage.PrimaryCar.IllegalArray != null && this.homePage.PrimaryCar.IllegalArray.size() > 0) {
                    illegalList = this.homePage.PrimaryCar.IllegalArray;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.BrandId)) {
                    brandId = this.homePage.PrimaryCar.BrandId;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.BrandName)) {
                    brandName = this.homePage.PrimaryCar.BrandName;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.SeriesId)) {
                    seriesId = this.homePage.PrimaryCar.SeriesId;
                }
                if (emptyValidator.checkValidate(this.homePage.PrimaryCar.SeriesName)) {
                    seriesName = this.homePage.PrimaryCar.SeriesName;
                }
                PrefCache.getInstance(getActivity()).removePref("bind_device");
                PrefCache.getInstance(getActivity()).removePref("Primary_carId");
                PrefCache.getInstance(getActivity()).storePref("Primary_carId", this.homePage.PrimaryCar.CarId);
            }
            if (!emptyValidator.checkValidate(this.homePage.IsBandHSJ)) {
                PrefCache.getInstance(getActivity()).storePref("bind_device", false);
            } else {
                PrefCache.getInstance(getActivity()).storePref("bind_device", true);
            }

            if (this.homePage.PrimaryCar.EquipmentArray != null && this.homePage.PrimaryCar.EquipmentArray.size() > 0) {
                equipmentList = this.homePage.PrimaryCar.EquipmentArray;

            }
            EventBus.getDefault().post(new EmptyBean());
            if (!getActivity().isFinishing() && !isDetached()) {
                if (defaultChanged) {
                    EventBus.getDefault().post("default_car_change");
                }
                // Sets the underline first, then currentTab, then rebuilds; setContentView reads
                // homePage and the lists assigned above.
                setTabSelect(type);
                currentTab = type;
                setContentView(currentTab);
            }
        } else {
            setContentView(0);
        }
    }

    /** 设置 tab 的图标显示 */
    private void setTabSelect(int type) {
        // Values other than 1 to 3 leave all three underlines unchanged.
        if (type == 1) {
            infoTabLine.setVisibility(View.VISIBLE);
            garageTabLine.setVisibility(View.INVISIBLE);
            deviceTabLine.setVisibility(View.INVISIBLE);
        } else if (type == 2) {

            infoTabLine.setVisibility(View.INVISIBLE);
            garageTabLine.setVisibility(View.VISIBLE);
            deviceTabLine.setVisibility(View.INVISIBLE);
        } else if (type == 3) {

            infoTabLine.setVisibility(View.INVISIBLE);
            garageTabLine.setVisibility(View.INVISIBLE);
            deviceTabLine.setVisibility(View.VISIBLE);
        }
    }

    /** 车库自定义选择车辆项 */
    private void changePrimaryCarDialog(final int position) {
        // Shows a full-screen focusable popup. A tap on its backdrop or on cancel dismisses it,
        // and sure asks the server to make the garage car at position the default.
        View contentView = View.inflate(getActivity(), R.layout.dialog_change_car, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDefaultCarRequest updateDefaultCarRequest = new UpdateDefaultCarRequest();
                // position indexes homePage.SecondaryCar as it stands when sure is tapped.
                updateDefaultCarRequest.CarId = homePage.SecondaryCar.get(position).CarId;
                HttpApi.updateDefaultCar(getActivity(), updateDefaultCarRequest,
                        new BaseRequestCallback<BaseResponseBean>(getActivity(), false, true) {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                super.onFailure(error, msg);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onSuccess(BaseResponseBean bean) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // On success the old lists are cleared and carChanged is set, so
                                // the reload lands on the info tab. The fuel price is refreshed,
                                // and the page reloads without cache as a default change. Then
                                // tools and devices refresh and the stored shot and tool settings
                                // are cleared.
                                equipmentList.clear();
                                illegalList.clear();
                                popupWindow.dismiss();
                                carChanged = true;
                                EventBus.getDefault().post("oil_price_change");
                                getCarInfo(true);
                                EventBus.getDefault().post("update_tools_visible");
                                CarInfoHelper.getUserDeviceList(getActivity());
                                PrefCache.getInstance(getActivity()).clearShotInfo();
                                PrefCache.getInstance(getActivity()).clearToolsSet();
                                CarInfoHelper.getUserDeviceList(getActivity());
                            }

                        });
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is shown centred over the activity's decor view, after its background is set.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /** 定位当前车辆的位置 */
    private void getCurrentLocation() {
        // Requests the location only while the small map view itself is set VISIBLE; otherwise
        // nothing is sent.
        if (locationMapView.getVisibility() == View.VISIBLE) {
            HttpApi.getCurrentLocation(getActivity(), new CurrentLocationRequest(),
                    new BaseRequestCallback<GetCarCurrentLocationRsp>(getActivity(), false, false) {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(GetCarCurrentLocationRsp bean) {
                        }

                        // The raw-string onSuccess is overridden so the JSON is parsed here, which
                        // is why the typed onSuccess above is empty. A body that parses to null
                        // shows a network error toast. A Code other than 1, or unusable
                        // coordinates, falls back to setDefaultLocation. Otherwise both maps get a
                        // marker and are centred on the car.
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            GetCarCurrentLocationRsp response = GsonUtil.getGson().fromJson(responseInfo.result,
                                    GetCarCurrentLocationRsp.class);
                            if (response == null) {
                                Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                            } else if (response.Code != 1) {
                                setDefaultLocation();
                            } else {
                                CarCurrentLocation carCurrentLocation = response.getData();
                                // Both coordinate strings must pass DoubleValidate before
                                // parseDouble is called on them.
                                if (new DoubleValidate().checkValidate(carCurrentLocation.getLatitude())
                                        && new DoubleValidate().checkValidate(carCurrentLocation.getLongitude())) {
                                    LatLng point = new LatLng(Double.parseDouble(carCurrentLocation
                                    .getLatitude()), Double.parseDouble(carCurrentLocation
                                    .getLongitude()));
                                    // 构建Marker图标
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_current_location);
                                    // 构建MarkerOption，用于在地图上添加Marker
                                    MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                                    // 在地图上添加Marker，并显示
                                    locationMapView.getMap().addOverlay(option);
                                    // The same MarkerOptions adds one marker to each map.
                                    bigMapView.getMap().addOverlay(option);
                                    // 更新图层位置
                                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
                                    locationMapView.getMap().animateMapStatus(update);
                                    bigMapView.getMap().animateMapStatus(update);
                                    // super.onSuccess runs only in this branch, not after the
                                    // toast or the default-location fallback.
                                    super.onSuccess(responseInfo);
                                } else {
                                    setDefaultLocation();
                                }
                            }
                        }
                    });
        }
    }

    /** 取消共享弹框 */
    private void removeOtherCarDialog(final String personId) {
        // Reuses the change-car dialog layout with a cancel-share title; sure asks the server to
        // stop sharing the primary car with personId.
        View contentView = View.inflate(getActivity(), R.layout.dialog_change_car, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.dialog_tip_cancel_share));
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CancelShareRequest cancelShareRequest = new CancelShareRequest();
                cancelShareRequest.CarId = homePage.PrimaryCar.CarId;
                cancelShareRequest.PersonId = personId;
                // Type is sent as the primary car's numeric Type in text form, e.g. 1 becomes "1".
                cancelShareRequest.Type = String.valueOf(homePage.PrimaryCar.Type);
                HttpApi.cancelShare(getActivity(), cancelShareRequest, new BaseRequestCallback<BaseResponseBean>(
                        getActivity(), true, true) {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        popupWindow.dismiss();
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        popupWindow.dismiss();
                        // The reload skips the cache, so the shared-user list is drawn from the
                        // server.
                        getCarInfo(true);
                    }

                });
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /** 全屏地图 */
    private void setBigMapView() {
        // 重置所有的违章标记是未被选中状态
        TraceMapDrawer.resetAllShowPeccancyView(illegalList.size());

        // 添加违章标记点
        TraceMapDrawer.drawPeccancyMarkers(illegalList, bigMapView, true, false);

        // Just before this, selection is reset for illegalList.size() markers and every violation
        // record is drawn on the big map. A tapped marker whose extras hold an IllegalList under
        // "info" is marked selected by its stored "position", and the markers are drawn again.
        // Other markers are ignored.
        bigMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    Object extraInfo = marker.getExtraInfo().getSerializable("info");
                    if (extraInfo instanceof HomePageRsp.IllegalList) {
                        final HomePageRsp.IllegalList info = (HomePageRsp.IllegalList) marker.getExtraInfo()
                        .getSerializable("info");
                        if (info != null) {
                            // The index stored in the marker's extras when it was drawn, passed to
                            // TraceMapDrawer to pick the selected record.
                            int position = marker.getExtraInfo().getInt("position");
                            TraceMapDrawer.changePeccancyToImage(position);
                            TraceMapDrawer.drawPeccancyMarkers(illegalList, bigMapView, true, true);
                        }
                    }
                }
                // false is returned for every marker, including handled ones.
                return false;
            }
        });
    }

    /** 初始化headerView的视图 */
    private void setHeadView() {
        // Header and zoom background are inflated once, and the header height is two thirds of the
        // screen width. Example: a width of 1080 gives 2.0F * (1080 / 3.0F) = 720.0, cast to 720
        // px.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_mycar_head, null, false);
        zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.zoom_view, null, false);
        scrollView.setHeaderView(headView);// 设置头视图
        scrollView.setZoomView(zoomView);
        scrollView.setZoomEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取屏幕大小
        int screenWidth = displayMetrics.widthPixels;
        scrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (2.0F * (screenWidth / 3.0F))));

        vipView = (ImageView) headView.findViewById(R.id.iv_user_vip);
        messageCountView = (TextView) headView.findViewById(R.id.tv_message_count);

        infoTabLine = (ImageView) headView.findViewById(R.id.iv_info_line);
        garageTabLine = (ImageView) headView.findViewById(R.id.iv_garage_line);
        deviceTabLine = (ImageView) headView.findViewById(R.id.iv_device_line);

        userNameView = (TextView) headView.findViewById(R.id.tv_user_name);
        avatarView = (RoundedImageView) headView.findViewById(R.id.iv_user_avatar);
        setVipView();
        // Settings, messages, avatar, team and the three tab areas all share clickListener, which
        // dispatches on view id.
        headView.findViewById(R.id.iv_mycar_setting).setOnClickListener(clickListener);
        headView.findViewById(R.id.iv_message).setOnClickListener(clickListener);
        headView.findViewById(R.id.iv_user_avatar).setOnClickListener(clickListener);
        headView.findViewById(R.id.iv_team).setOnClickListener(clickListener);

        headView.findViewById(R.id.rl_mycar_info).setOnClickListener(clickListener);
        headView.findViewById(R.id.rl_mycar_garage).setOnClickListener(clickListener);
        headView.findViewById(R.id.rl_mycar_devices).setOnClickListener(clickListener);

        ImageView ivZoomImage = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        // A saved "mycar_bg" index picks the background; without one, a random index from 0 to 6
        // is drawn. The index is stored under "avatar_index", not "mycar_bg", so with no
        // "mycar_bg" each call draws a new one.
        int bgIndex = PrefCache.getInstance(getActivity()).getInt("mycar_bg", -1);
        if (bgIndex == -1) {
            bgIndex = new Random().nextInt(7);
        }
        PrefCache.getInstance(getActivity()).storePref("avatar_index", bgIndex);
        // The drawable is found by name, e.g. index 3 looks up "bg3"; a name with no drawable
        // yields id 0.
        ivZoomImage.setImageResource(getResources().getIdentifier("bg" + bgIndex, "drawable", getActivity()
        .getPackageName()));

    }

    /** 设置contentView视图 */
    @SuppressLint("CutPasteId")
    private void setContentView(int state) {
        // Builds a fresh content view for state 0 (empty garage with add buttons), 1 (primary car
        // info), 2 (garage list) or 3 (devices) and installs it at the end. States 1 to 3 read
        // homePage, so they need a drawn response.
        if (contentView != null) {
            contentView = null;
        }
        switch (state) {
        case 0:// 为空
            // The garage layout is reused for the empty state, with the car list hidden and the
            // empty image shown.
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_mycar_garage, null, false);
            contentView.findViewById(R.id.ll_mycarsList).setVisibility(View.GONE);
            contentView.findViewById(R.id.iv_empty_car).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.btn_addMainCar).setOnClickListener(clickListener);
            contentView.findViewById(R.id.btn_addOtherCar).setOnClickListener(clickListener);
            break;
        case 1:// 显示车辆信息
            // Fields such as carNumberView and oilPriceView are rebound to the new layout on each
            // info-tab build.
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_mycar_info, null, false);
            carNumberView = (TextView) contentView.findViewById(R.id.tv_car_number);
            remarksView = (TextView) contentView.findViewById(R.id.tv_click_to_change);
            oilPriceView = (TextView) contentView.findViewById(R.id.tv_oil_price);
            brandDetailView = (TextView) contentView.findViewById(R.id.tv_brand_detail);
            seriesDetailView = (TextView) contentView.findViewById(R.id.tv_models_detail);
            modelDetailView = (TextView) contentView.findViewById(R.id.tv_car_detail);
            illegalNextIcon = (ImageView) contentView.findViewById(R.id.iv_illegal_next);

            frameLabelView = (TextView) contentView.findViewById(R.id.tv_frame_label);
            engineNumberView = (TextView) contentView.findViewById(R.id.tv_engine_number);

            TextView fuelLabelView = (TextView) contentView.findViewById(R.id.tv_fuel_label);
            TextView transmissionView = (TextView) contentView.findViewById(R.id.tv_transmission_box);
            TextView addTimeView = (TextView) contentView.findViewById(R.id.tv_add_time);
            TextView illegalCountView = (TextView) contentView.findViewById(R.id.tv_illegal_count);

            TextView unBindHintMain = (TextView) contentView.findViewById(R.id.tv_unbind_maincar_hint);
            TextView carNumber1 = (TextView) contentView.findViewById(R.id.tv_car_number1);

            contentView.findViewById(R.id.tv_unbind_maincar_hint).setOnClickListener(clickListener);

            TextView unbindHintOther = (TextView) contentView.findViewById(R.id.tv_unbind_othercar_hint);
            Button btnRemove = (Button) contentView.findViewById(R.id.btn_remove);
            ViewGroup llSharedUsersList = (ViewGroup) contentView.findViewById(R.id.ll_sharedUserList);

            // The small map of the layout this replaces is released first.
            if (locationMapView != null) {
                locationMapView.onDestroy();
            }
            // The new small map has zoom buttons, scale and every gesture turned off, so it only
            // reacts to taps.
            locationMapView = (TextureMapView) contentView.findViewById(R.id.mapView);
            locationMapView.showZoomControls(false);
            locationMapView.showScaleControl(false);
            UiSettings uiSettings = locationMapView.getMap().getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);

            // The big map is configured on every info build: rotation off, zoom gestures on,
            // normal map type and no zoom buttons.
            bigMapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
            bigMapView.getMap().getUiSettings().setZoomGesturesEnabled(true);
            bigMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
            bigMapView.showZoomControls(false);

            // With no primary car the map, remove button and shared list are hidden and the view
            // is installed here, because the return skips the common install at the end.
            if (homePage.PrimaryCar.CarId == null) {
                contentView.findViewById(R.id.ll_map_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.btn_remove).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_sharedUserList).setVisibility(View.GONE);
                scrollView.setScrollContentView(contentView);
                return;
            }
            // The violation row becomes clickable only when frame and engine numbers are both
            // non-empty. If both exist but one is empty, the hint shows instead. If either is
            // null, only the arrow is hidden.
            if (homePage.PrimaryCar.FrameNumber != null && homePage.PrimaryCar.EngineNumber != null) {
                if (emptyValidator.checkValidate(homePage.PrimaryCar.FrameNumber)
                        && emptyValidator.checkValidate(homePage.PrimaryCar.EngineNumber)) {
                    contentView.findViewById(R.id.tv_illegal_hint).setVisibility(View.GONE);
                    illegalNextIcon.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.ll_car_illegal).setOnClickListener(clickListener);
                } else {
                    contentView.findViewById(R.id.tv_illegal_hint).setVisibility(View.VISIBLE);
                    illegalNextIcon.setVisibility(View.GONE);
                }
            } else {
                illegalNextIcon.setVisibility(View.GONE);
            }

            // The badge shows the number of violation records and is hidden when there are none.
            if (illegalList.size() > 0 && illegalList != null) {
                illegalCountView.setVisibility(View.VISIBLE);
                illegalCountView.setText(String.valueOf(illegalList.size()));
            } else {
                illegalCountView.setVisibility(View.GONE);
            }

            // The title shows the car nickname, or the plate number when the nickname is empty.
            if (!emptyValidator.checkValidate(homePage.PrimaryCar.CarNickname)) {
                carNumberView.setText(homePage.PrimaryCar.PlateNumber);
            } else {
                carNumberView.setText(homePage.PrimaryCar.CarNickname);
            }

            // Empty remarks show a hint in a lighter colour; otherwise the remarks appear in the
            // normal colour.
            if (!emptyValidator.checkValidate(homePage.PrimaryCar.CarRemarks)) {
                remarksView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                remarksView.setText(getString(R.string.mycar_remarks_hint));
            } else {
                remarksView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                remarksView.setText(homePage.PrimaryCar.CarRemarks);
            }

            brandDetailView.setText(homePage.PrimaryCar.BrandName);
            seriesDetailView.setText(homePage.PrimaryCar.SeriesName);
            modelDetailView.setText(homePage.PrimaryCar.ModelsName);
            frameLabelView.setText(homePage.PrimaryCar.FrameNumber);
            engineNumberView.setText(homePage.PrimaryCar.EngineNumber);
            fuelLabelView.setText(homePage.PrimaryCar.Fuelgrade);
            transmissionView.setText(homePage.PrimaryCar.Transmission);
            addTimeView.setText(homePage.PrimaryCar.CreateTime);

            // These listeners are set for both car types; for followed cars the hint icons are
            // hidden below.
            btnRemove.setOnClickListener(clickListener);
            contentView.findViewById(R.id.tv_car_number).setOnClickListener(clickListener);
            contentView.findViewById(R.id.iv_frame_label_hint).setOnClickListener(clickListener);
            contentView.findViewById(R.id.iv_engine_number_hint).setOnClickListener(clickListener);

            contentView.findViewById(R.id.ll_car_remarks).setOnClickListener(clickListener);

            if (homePage.PrimaryCar.Type == 0) {
                // type= 0关注别人的车，1自己的主车
                contentView.findViewById(R.id.ll_car_number1).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_number_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_map_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.iv_brand_detail).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.iv_models_detail).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.iv_car_detail).setVisibility(View.INVISIBLE);

                contentView.findViewById(R.id.iv_frame_label_hint).setVisibility(View.GONE);
                contentView.findViewById(R.id.iv_engine_number_hint).setVisibility(View.GONE);
                btnRemove.setText(R.string.fragment_mycar_cancelShare);
                // For a followed car the remove button becomes cancel share, and the no-device
                // hint shows only when the device list is empty.
                unbindHintOther.setVisibility(equipmentList.size() > 0 ? View.GONE : View.VISIBLE);

            } else {
                contentView.findViewById(R.id.ll_car_number1).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_number_layout).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_car_number1).setOnClickListener(clickListener);
                carNumber1.setText(homePage.PrimaryCar.PlateNumber);
                // For an own car the plate row is shown and editable, and the unbound-device hint
                // shows only when there are no devices.
                unBindHintMain.setVisibility(equipmentList.size() > 0 ? View.GONE : View.VISIBLE);

                // The map area shows only for VIP users, and the map itself only when the car has
                // at least one device.
                if (!UserSession.isVIP(getActivity())) {
                    contentView.findViewById(R.id.ll_map_layout).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.ll_map_layout).setVisibility(View.VISIBLE);
                    if (equipmentList != null && equipmentList.size() > 0) {
                        setUpMapView(contentView);
                        contentView.findViewById(R.id.fl_mapView).setVisibility(View.VISIBLE);
                        // The price shows when cached oil-city prices carry an UpdateTime and the
                        // car has a fuel grade. The grade is stripped before matching: "93#(X)"
                        // becomes "93#" and selects Type93. Any grade other than 0#, 90#, 93# or
                        // 97# leaves the view visible with its layout text.
                        SelectOilCityRsp selectOilCityRsp = PrefCache.getInstance(getActivity()).getOilCityRsp();
                        if (selectOilCityRsp != null && selectOilCityRsp.UpdateTime != null && homePage.PrimaryCar.Fuelgrade != null) {
                            oilPriceView.setVisibility(View.VISIBLE);
                            String strippedFuel = stripParenthetical(homePage.PrimaryCar.Fuelgrade);
                            if (strippedFuel.equals("0#")) {
                                oilPriceView.setText(getString(R.string.oil_price, selectOilCityRsp.Type0));
                            } else if (strippedFuel.equals("90#")) {
                                oilPriceView.setText(getString(R.string.oil_price, selectOilCityRsp.Type90));
                            } else if (strippedFuel.equals("93#")) {
                                oilPriceView.setText(getString(R.string.oil_price, selectOilCityRsp.Type93));
                            } else if (strippedFuel.equals("97#")) {
                                oilPriceView.setText(getString(R.string.oil_price, selectOilCityRsp.Type97));
                            }
                        }
                    } else {
                        contentView.findViewById(R.id.fl_mapView).setVisibility(View.GONE);
                    }
                }

                contentView.findViewById(R.id.ll_brand).setOnClickListener(clickListener);
                contentView.findViewById(R.id.ll_models).setOnClickListener(clickListener);
                contentView.findViewById(R.id.ll_car).setOnClickListener(clickListener);

                contentView.findViewById(R.id.tv_frame_label).setOnClickListener(clickListener);
                contentView.findViewById(R.id.tv_engine_number).setOnClickListener(clickListener);
                contentView.findViewById(R.id.tv_fuel_label).setOnClickListener(clickListener);
                contentView.findViewById(R.id.tv_transmission_box).setOnClickListener(clickListener);

                contentView.findViewById(R.id.iv_brand_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.iv_models_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.iv_car_detail).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.iv_frame_label_hint).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.iv_engine_number_hint).setVisibility(View.VISIBLE);

                btnRemove.setText(R.string.fragment_mycar_removecar0);

                // Builds one row per share entry and hides the divider on the last row, so 3
                // entries give dividers on rows 0 and 1. An empty or null name shows a placeholder
                // string.
                if (homePage.PrimaryCar.ShareList != null && homePage.PrimaryCar.ShareList.size() > 0) {
                    contentView.findViewById(R.id.ll_share_list).setVisibility(View.VISIBLE);
                    LayoutInflater childInflater = getLayoutInflater(getArguments());
                    llSharedUsersList.removeAllViews();
                    final List<HomePageRsp.ShareList> shareList = homePage.PrimaryCar.ShareList;
                    for (int i = 0; i < shareList.size(); i++) {
                        // index is a final copy of i, so each cancel button opens
                        // removeOtherCarDialog for its own entry's PersonId.
                        final int index = i;
                        View item = childInflater.inflate(R.layout.item_fragment_sharedusers, llSharedUsersList, false);
                        TextView textView = (TextView) item.findViewById(R.id.tv_mycarFragmentitem_name);
                        TextView removeShareCarBtn = (TextView) item
                        .findViewById(R.id.tv_mycarFragmentitem_cancelShare);
                        View line = item.findViewById(R.id.view_line);
                        if (i == shareList.size() - 1) {
                            line.setVisibility(View.GONE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (shareList.get(i).PersonName != null && shareList.get(i).PersonName.length() > 0) {
                            textView.setText(shareList.get(i).PersonName);
                        } else {
                            textView.setText(getActivity().getString(R.string.sharename_null));
                        }
                        removeShareCarBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                removeOtherCarDialog(shareList.get(index).PersonId);
                            }
                        });
                        llSharedUsersList.addView(item);
                    }
                }
            }
            break;
        case 2:// 车库
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_mycar_garage, null, false);
            contentView.findViewById(R.id.btn_addMainCar).setOnClickListener(clickListener);
            contentView.findViewById(R.id.btn_addOtherCar).setOnClickListener(clickListener);
            ViewGroup llCarList = (ViewGroup) contentView.findViewById(R.id.ll_mycarsList);

            LayoutInflater childInflater = getLayoutInflater(getArguments());
            llCarList.removeAllViews();
            // Builds one row per garage car. A row is blue when a primary car exists and the row
            // is the default; otherwise it is gray. isPrimaryCar picks the main-car or other-car
            // label and shows the share icon only for main cars.
            for (int i = 0; i < homePage.SecondaryCar.size(); i++) {
                final int position = i;
                View item = childInflater.inflate(R.layout.item_list_mycar, llCarList, false);
                ImageView judgeMainCar = (ImageView) item.findViewById(R.id.iv_judge_maincar);
                TextView judgeCar = (TextView) item.findViewById(R.id.tv_judge_maincar);
                TextView carNumber = (TextView) item.findViewById(R.id.tv_car_numbar);
                ImageView carShare = (ImageView) item.findViewById(R.id.iv_car_share);
                // The row title is the nickname, or the plate number when the nickname is empty.
                if (!emptyValidator.checkValidate(homePage.SecondaryCar.get(position).CarNickname)) {
                    carNumber.setText(homePage.SecondaryCar.get(i).PlateNumber);
                } else {
                    carNumber.setText(homePage.SecondaryCar.get(i).CarNickname);
                }
                int blue = getActivity().getResources().getColor(R.color.body_text_dark_2);
                int gray = getActivity().getResources().getColor(R.color.body_text_dark_3);
                if (emptyValidator.checkValidate(homePage.PrimaryCar.CarId)) {
                    if (homePage.SecondaryCar.get(position).isDefault()) {
                        judgeMainCar.setImageResource(R.drawable.circle_blue);
                        judgeCar.setTextColor(blue);
                        carNumber.setTextColor(blue);
                    } else {
                        judgeMainCar.setImageResource(R.drawable.circle_version);
                        judgeCar.setTextColor(gray);
                        carNumber.setTextColor(gray);
                    }
                } else {
                    judgeMainCar.setImageResource(R.drawable.circle_version);
                    judgeCar.setTextColor(gray);
                    carNumber.setTextColor(gray);
                }
                if (homePage.SecondaryCar.get(position).isPrimaryCar()) {
                    judgeCar.setText(R.string.mycar_garage_maincar);
                    carShare.setVisibility(View.VISIBLE);
                } else {
                    judgeCar.setText(R.string.mycar_garage_othercar);
                    carShare.setVisibility(View.GONE);
                }

                carShare.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PrefCache.getInstance(getActivity()).storePref("car_share", true);
                        TeamQrCodeDialog.newInstance(
                                homePage.SecondaryCar.get(position).PlateNumber,
                                "file:///"+ QrCodeUtils.createQrCodeImage(homePage.SecondaryCar.get(position).CarId + "&" + UserSession.getUserID(getActivity())),
                                getActivity().getString(R.string.fragment_carQRCode_message)).show(getChildFragmentManager(), null);
                    }
                });

                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the change dialog for any car with an id; when a primary car
                        // exists, the current default row is excluded.
                        if (emptyValidator.checkValidate(homePage.PrimaryCar.CarId)) {
                            if (!homePage.SecondaryCar.get(position).isDefault() && homePage.SecondaryCar.get(position).CarId != null) {
                                changePrimaryCarDialog(position);
                            }
                        } else {
                            if (homePage.SecondaryCar.get(position).CarId != null) {
                                changePrimaryCarDialog(position);
                            }
                        }

                    }
                });
                llCarList.addView(item);
            }
            break;
        case 3:// 设备
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_mycar_devices, null, false);
            LinearLayout llEmpty = (LinearLayout) contentView.findViewById(R.id.ll_empty);
            TextView bindTips = (TextView) contentView.findViewById(R.id.tv_bind_tips);
            contentView.findViewById(R.id.btn_add_device).setOnClickListener(clickListener);

            ViewGroup llMyDevicesList = (ViewGroup) contentView.findViewById(R.id.ll_mydevices);
            // For a followed car (Type 0) the add button is hidden and the empty text names the
            // other car. For other types the button shows.
            if (homePage.PrimaryCar.Type == 0) {
                // 关注别人的车 显示 未绑定别人的车的设备提示
                bindTips.setText(getActivity().getString(R.string.mycar_unbind_othercar));
                contentView.findViewById(R.id.btn_add_device).setVisibility(View.GONE);
            } else {
                // 绑定自已的车
                bindTips.setText(getActivity().getString(R.string.mycar_no_device));
                contentView.findViewById(R.id.btn_add_device).setVisibility(View.VISIBLE);
            }
            LayoutInflater deviceInflater = getLayoutInflater(getArguments());
            llMyDevicesList.removeAllViews();
            if (equipmentList != null) {
                if (equipmentList.size() > 0) {
                    llMyDevicesList.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    for (int i = 0; i < equipmentList.size(); i++) {
                        final int index = i;
                        View deviceItem = deviceInflater.inflate(R.layout.item_my_device, llMyDevicesList, false);
                        TextView deviceType = (TextView) deviceItem.findViewById(R.id.tv_hsj);
                        // Classify codes map to device labels: 1001, 3001, 4001 and 2001 each have
                        // a string, and any other code keeps the layout's text.
                        String type = equipmentList.get(i).Classify;
                        if (type.equals("1001")) {
                            deviceType.setText(getString(R.string.mycar_device_hsj));
                        } else if (type.equals("3001")) {
                            deviceType.setText(getString(R.string.mycar_device_zncz));
                        } else if (type.equals("4001")) {
                            deviceType.setText(getString(R.string.mycar_device_ydvr));
                        } else if (type.equals("2001")) {
                            deviceType.setText(getString(R.string.mycar_device_obd));
                        }
                        // The detail screen receives this row's device id and classify, plus the
                        // primary car's id and Type.
                        deviceItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent deviceInfo = new Intent(getActivity(), DeviceDetailActivity.class);
                                deviceInfo.putExtra("id", equipmentList.get(index).EquipmentId);
                                deviceInfo.putExtra("car_id",homePage.PrimaryCar.CarId);
                                deviceInfo.putExtra("car_type", homePage.PrimaryCar.Type);
                                deviceInfo.putExtra("classify", equipmentList.get(index).Classify);
                                startActivity(deviceInfo);
                            }
                        });
                        llMyDevicesList.addView(deviceItem);
                    }
                } else {
                    llMyDevicesList.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                llMyDevicesList.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
            break;
        }// end of switcher
        // Each case ends here by installing the new view in place of the previous content.
        scrollView.setScrollContentView(contentView);
    }

    private void setDefaultLocation() {
        // Reads the last stored coordinates, with built-in fallbacks when none were saved.
        float latitude = PrefCache.getInstance(getActivity()).getFloat("Latitude", 39.932907f);
        float longitude = PrefCache.getInstance(getActivity()).getFloat("Longitude", 116.469734f);
        // 设置定位数据
        MyLocationData locData = new MyLocationData.Builder()
        .latitude(latitude)
        .longitude(longitude).build();

        locationMapView.getMap().setMyLocationData(locData);
        bigMapView.getMap().setMyLocationData(locData);
        // Both maps get the same location data and animate over 500 ms to that point at zoom level
        // 15.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude, locData.longitude),
                15);
        locationMapView.getMap().animateMapStatus(update, 500);
        bigMapView.getMap().animateMapStatus(update, 500);
    }

    /** 地图界面 */
    private void setUpMapView(View contentView) {
        // Three cases are handled. Violation records with frame and engine numbers both present
        // draw violation markers on both maps. Records without those numbers hide the arrow, make
        // the row unclickable and locate the car. No records keep the row clickable and locate the
        // car.
        if (illegalList.size() > 0 && illegalList != null) {
            if (emptyValidator.checkValidate(homePage.PrimaryCar.FrameNumber)
                    && emptyValidator.checkValidate(homePage.PrimaryCar.EngineNumber)) {
                contentView.findViewById(R.id.ll_car_illegal).setClickable(true);
                setBigMapView();
                // 在缩略地图上标识违章
                TraceMapDrawer.drawPeccancyMarkers(illegalList, locationMapView, false, false);
            } else {
                illegalNextIcon.setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_car_illegal).setClickable(false);
                getCurrentLocation();
            }
        } else {
            contentView.findViewById(R.id.ll_car_illegal).setClickable(true);
            getCurrentLocation();
        }
        // Any tap on the small map opens the full-screen overlay, and the zoom icon closes it; POI
        // taps return false.
        locationMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                bigMapLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
        zoomIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bigMapLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing when there is no activity or before setHeadView has found the badge view.
     */
    private void setVipView() {
        if (getActivity() != null && vipView != null)
            vipView.setVisibility(UserSession.isVIP(getActivity()) ? View.VISIBLE : View.GONE);
    }

    /** 页面点击事件 */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves header, tab and content views; ids not listed fall to default
            // and do nothing.
            switch (v.getId()) {
            case R.id.tv_car_number:// 昵称
                Intent nicknameIntent = new Intent(getActivity(), CommonInputActivity.class);
                nicknameIntent.putExtra("title", getString(R.string.mycar_nickname));
                nicknameIntent.putExtra("hint", getString(R.string.mycar_nickname_hint));
                startActivity(nicknameIntent);
                break;
            case R.id.btn_add_device:// 添加设备
                Intent addDeviceIntent = new Intent(getActivity(), BindDeviceActivity.class);
                // Both this button and the unbound-device hint open binding with the primary car's
                // id.
                addDeviceIntent.putExtra("car_id", homePage.PrimaryCar.CarId);
                startActivity(addDeviceIntent);
                break;
            case R.id.btn_addMainCar:// 添加主车
                Intent addMainCarIntent = new Intent(getActivity(), AddMainCarActivity.class);
                if (homePage != null) {
                    // homePage is attached only once loaded. putExtra accepts it only because the
                    // response type is Serializable or Parcelable.
                    addMainCarIntent.putExtra("extra_homepage", homePage);
                }
                startActivity(addMainCarIntent);
                break;
            case R.id.btn_addOtherCar:// 添加别人的车
                startActivity(new Intent(getActivity(), AddOtherCarActivity.class));
                break;
            case R.id.iv_mycar_setting:
                // 设置按钮
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.iv_user_avatar:// 用户头像
                startActivity(new Intent(getActivity(), UserinfoActivity.class));
                break;
            case R.id.iv_message:// 信息
                startActivity(new Intent(getActivity(), NewMessagesActivity.class));
                break;
            case R.id.iv_team:// 车辆团队
                startActivityForResult(new Intent(getActivity(), MyTeamActivity.class), 1);
                break;
            // Each tab area moves the underline even without cars. currentTab changes only when
            // cars exist; otherwise the empty-garage view is drawn.
            case R.id.rl_mycar_info:// 车辆信息
                infoTabLine.setVisibility(View.VISIBLE);
                garageTabLine.setVisibility(View.INVISIBLE);
                deviceTabLine.setVisibility(View.INVISIBLE);
                if (null != homePage && homePage.SecondaryCar != null && homePage.SecondaryCar.size() > 0) {
                    currentTab = 1;
                    setContentView(1);
                } else {
                    setContentView(0);
                }
                break;
            case R.id.rl_mycar_garage:// 汽车库
                garageTabLine.setVisibility(View.VISIBLE);
                infoTabLine.setVisibility(View.INVISIBLE);
                deviceTabLine.setVisibility(View.INVISIBLE);
                if (null != homePage && homePage.SecondaryCar != null && homePage.SecondaryCar.size() > 0) {
                    currentTab = 2;
                    setContentView(2);
                } else {
                    setContentView(0);
                }
                break;
            case R.id.rl_mycar_devices:// 设备
                deviceTabLine.setVisibility(View.VISIBLE);
                infoTabLine.setVisibility(View.INVISIBLE);
                garageTabLine.setVisibility(View.INVISIBLE);
                if (null != homePage && homePage.SecondaryCar != null && homePage.SecondaryCar.size() > 0) {
                    currentTab = 3;
                    setContentView(3);
                } else {
                    setContentView(0);
                }
                break;
            case R.id.tv_unbind_maincar_hint:
                // 未绑定主车的提示点击事件
                Intent bindCarIntent = new Intent(getActivity(), BindDeviceActivity.class);
                bindCarIntent.putExtra("car_id", homePage.PrimaryCar.CarId);
                startActivity(bindCarIntent);
                break;
            case R.id.ll_car_number1:
                Intent plateIntent = new Intent(getActivity(), CommonInputActivity.class);
                plateIntent.putExtra("title", getString(R.string.fragment_addMainCar_cardNumber));
                plateIntent.putExtra("hint", getString(R.string.fragment_addMainCar_cardNumber));
                startActivity(plateIntent);
                break;
            case R.id.ll_car_remarks:// 备注
                Intent remarksIntent = new Intent(getActivity(), CommonInputActivity.class);
                remarksIntent.putExtra("title", getString(R.string.mycar_remarks));
                startActivity(remarksIntent);
                break;
            case R.id.ll_car_illegal:// 违章
                startActivity(new Intent(getActivity(), IllegalInfoActivity.class));
                break;
            case R.id.ll_models:// 修改车型
                Intent seriesIntent = new Intent(getActivity(), SelectSeriesActivity.class);
                // Without a stored brand id, the id is looked up in CarDao by brand name. carType
                // is 1 here and 2 for ll_car, which also sends the series name and id, looked up
                // by name the same way when the id is empty.
                if (!emptyValidator.checkValidate(brandId)) {
                    seriesIntent.putExtra("brandName", brandName);
                    seriesIntent.putExtra("brandId", CarDao.findCarTypeId(brandName));
                } else {
                    seriesIntent.putExtra("brandName", brandName);
                    seriesIntent.putExtra("brandId", brandId);
                }
                seriesIntent.putExtra("carType", 1);
                startActivity(seriesIntent);
                break;

            case R.id.ll_car:// 修改车型
                Intent modelIntent = new Intent(getActivity(), SelectSeriesActivity.class);
                if (!emptyValidator.checkValidate(brandId)) {
                    modelIntent.putExtra("brandName", brandName);
                    modelIntent.putExtra("brandId", CarDao.findCarTypeId(brandName));
                } else {
                    modelIntent.putExtra("brandName", brandName);
                    modelIntent.putExtra("brandId", brandId);
                }
                if (!emptyValidator.checkValidate(seriesId)) {
                    modelIntent.putExtra("seriesName", seriesName);
                    modelIntent.putExtra("seriesId", CarDao.findCarSeriesId(seriesName));
                } else {
                    modelIntent.putExtra("seriesName", seriesName);
                    modelIntent.putExtra("seriesId", seriesId);
                }
                modelIntent.putExtra("carType", 2);
                startActivity(modelIntent);
                break;
            case R.id.ll_brand:// 修改车品牌
                Intent brandIntent = new Intent(getActivity(), SelectCarTypeActivity.class);
                brandIntent.putExtra("mycarFragment", true);
                startActivity(brandIntent);
                break;
            case R.id.tv_frame_label:// vin码
                Intent frameIntent = new Intent(getActivity(), CommonInputActivity.class);
                frameIntent.putExtra("title", getString(R.string.mycar_frame_label));
                // Frame and engine number inputs both pass a number validator to the input screen.
                frameIntent.putExtra("valid", ValidatorFactory.createNumberValidate());
                frameIntent.putExtra("hint", getString(R.string.mycar_addmaincar_number_hint));
                startActivity(frameIntent);
                break;
            case R.id.iv_frame_label_hint:// 车架号提示信息
            case R.id.iv_engine_number_hint:// 发动机号信息
                // Both hint icons open the same driving-license help dialog.
                new DrivingLicenseFragment().show(getActivity().getSupportFragmentManager(), null);
                break;
            case R.id.tv_engine_number:// 引擎号
                Intent engineIntent = new Intent(getActivity(), CommonInputActivity.class);
                engineIntent.putExtra("title", getString(R.string.mycar_engine_number));
                engineIntent.putExtra("valid", ValidatorFactory.createNumberValidate());
                engineIntent.putExtra("hint", getString(R.string.mycar_addmaincar_number_hint1));
                startActivity(engineIntent);
                break;
            case R.id.tv_fuel_label:// 修改汽油类型
                setTextByArray(1);
                break;
            case R.id.tv_transmission_box:// 变速箱类型
                setTextByArray(2);
                break;
            case R.id.btn_remove:// 解绑车辆
                // For a followed car (Type 0) the share is cancelled for the signed-in user's own
                // id. The page then reloads without cache, the caches of a default change plus
                // tool settings are cleared, and devices refresh. Own cars go through
                // unBindDialog, which needs an SMS code.
                if (homePage.PrimaryCar.Type == 0) {
                    // 关注别人的车取消关注
                    CancelShareRequest cancelShareRequest = new CancelShareRequest();
                    cancelShareRequest.CarId = homePage.PrimaryCar.CarId;
                    cancelShareRequest.PersonId = UserSession.getUserID(getActivity());
                    cancelShareRequest.Type = String.valueOf(homePage.PrimaryCar.Type);
                    HttpApi.cancelShare(getActivity(), cancelShareRequest, new BaseRequestCallback<BaseResponseBean>(
                            getActivity(), false, true) {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            super.onFailure(error, msg);
                        }

                        @Override
                        public void onSuccess(BaseResponseBean bean) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            getCarInfo(true);
                            EventBus.getDefault().post("default_car_change");
                            if (ToolsCache.getInstance(activity) != null) {
                                ToolsCache.getInstance(activity).clear();
                            }
                            if (CacheHelper.getInstance(activity) != null) {
                                CacheHelper.getInstance(activity).clear();
                            }
                            PrefCache.getInstance(getActivity()).clearEventMap();
                            PrefCache.getInstance(getActivity()).clearPhoto();
                            PrefCache.getInstance(getActivity()).clearVideo();
                            PrefCache.getInstance(getActivity()).clearToolsSet();
                            CarInfoHelper.getUserDeviceList(getActivity());

                        }
                    });

                } else {
                    // 解绑自已的车
                    unBindDialog();
                }
                break;
            default:
                break;
            }
        }
    };

    /** 选择燃油标号或变速箱类型并提交修改 */
    private void setTextByArray(final int type) {
        String[] array = null;
        // Called only with 1 (fuel grades) or 2 (transmissions) from the click handler.
        if (type == 1) {
            array = getResources().getStringArray(R.array.FuelNumber);
        } else if (type == 2) {
            array = getResources().getStringArray(R.array.Transmissione);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // 设置选项数据
        dialog.setAdapter(
                new ArrayAdapter<String>(getActivity(), R.layout.item_text, array),
                // 设置点击item点击事件的监听
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdatePrimaryCarRequest request = new UpdatePrimaryCarRequest();
                        request.CarId = homePage.PrimaryCar.CarId;
                        if (type == 1) {
                            // The chosen item is read from the same array resource by which, so
                            // list order and request value match. Only the field for this type is
                            // set.
                            request.Fuelgrade = getResources().getStringArray(R.array.FuelNumber)[which];
                        } else if (type == 2) {
                            request.Transmission = getResources().getStringArray(R.array.Transmissione)[which];
                        }
                        HttpApi.updatePrimaryCar(getActivity(), request, new BaseRequestCallback<BaseResponseBean>(
                                getActivity(), false, true) {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                super.onFailure(error, msg);
                            }

                            @Override
                            public void onSuccess(BaseResponseBean bean) {
                                // A successful update reloads without cache, so the new value
                                // shows in the info tab.
                                getCarInfo(true);
                            }
                        });
                    }
                });
        dialog.create().show();
    }

    /** 解绑车辆弹框 */
    private void unBindDialog() {

        // Builds the unbind popup with a code input, a send-code button and confirm and cancel.
        // Confirm sends the code with the primary car id and the user's phone to relieveCars.
        View contentView = View.inflate(getActivity(), R.layout.dialog_verifyphone, null);
        ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        final EditText input = (EditText) contentView.findViewById(R.id.input);
        final TextView getVerify = (TextView) contentView.findViewById(R.id.get_verify);
        icon.setImageResource(R.drawable.ic_dialog_unbind);
        getVerify.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.relieveCarTitle) + homePage.PrimaryCar.PlateNumber);
        input.setHint(getString(R.string.input_code));
        verifyButton = getVerify;
        // A countdown from an earlier dialog keeps the new send button disabled, and its ticks now
        // update this button.
        if (countDownTimer != null) {
            verifyButton.setEnabled(false);
        } else {
            verifyButton.setEnabled(true);
        }
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        contentView.findViewById(R.id.get_verify).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FetchValidCodeRequest request = new FetchValidCodeRequest();
                request.Phone = UserSession.getUserPhone(getActivity());
                // The code is requested for the user's stored phone with the register type and the
                // car-release business type.
                request.Type = FetchValidCodeRequest.TYPE_REGISTER;
                request.BizType = FetchValidCodeRequest.TYPE_NEW_RELEIVE_CAR;
                HttpApi.fetchValidCode(getActivity(), request, new BaseRequestCallback<BaseResponseBean>(getActivity(), true, true) {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        verifyButton.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), getString(R.string.phone_getCodeOK), Toast.LENGTH_SHORT).show();
                            // A 60000 ms run in 1000 ms steps makes the label count seconds, e.g.
                            // 59000 ms left shows 59.
                            countDownTimer = new VerifyCodeTimer(60000L, 1000L);
                            countDownTimer.start();
                            verifyButton.setEnabled(false);
                        }
                    }

                });
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.negative_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.positive_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank input, after trimming, shows a toast and sends nothing.
                if (TextUtils.isEmpty(input.getText().toString().trim())) {
                    Toast.makeText(getActivity(),
                            getString(R.string.code) + getString(R.string.toast_not_null),
                            Toast.LENGTH_SHORT).show();
                } else {
                    RelieveCarsRequest relieveCarsRequest = new RelieveCarsRequest();
                    relieveCarsRequest.CarId = homePage.PrimaryCar.CarId;
                    relieveCarsRequest.Code = input.getText().toString();
                    relieveCarsRequest.Phone = UserSession.getUserPhone(getActivity());
                    HttpApi.relieveCars(getActivity(), relieveCarsRequest,
                            new BaseRequestCallback<BaseResponseBean>(getActivity(), false, true) {
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    super.onFailure(error, msg);
                                }

                                @Override
                                public void onSuccess(BaseResponseBean bean) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The timer is stopped and cleared so the next dialog's send
                                    // button starts enabled.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                        verifyButton.setEnabled(true);
                                    }
                                    popupWindow.dismiss();
                                    // After a successful unbind the change event is posted and the
                                    // page reloads without cache. The tool and helper caches and
                                    // the stored event, photo and video data are cleared.
                                    EventBus.getDefault().post(
                                            "default_car_change");
                                    getCarInfo(true);
                                    if (ToolsCache.getInstance(getActivity()) != null) {
                                        ToolsCache.getInstance(getActivity()).clear();
                                    }
                                    if (CacheHelper.getInstance(getActivity()) != null) {
                                        CacheHelper.getInstance(getActivity()).clear();
                                    }
                                    PrefCache.getInstance(getActivity()).clearEventMap();
                                    PrefCache.getInstance(getActivity()).clearPhoto();
                                    PrefCache.getInstance(getActivity()).clearVideo();
                                }

                            });
                }
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /** 获取验证码按钮的倒计时 */
    class VerifyCodeTimer extends CountDownTimer {

        /**
         * An inner class, so it can reach the fragment's verifyButton and countDownTimer. Both
         * arguments go straight to CountDownTimer.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the send label, enables the button and clears countDownTimer, all only when a
         * button has been set.
         */
        @Override
        public void onFinish() {
            if (verifyButton != null) {
                verifyButton.setText(R.string.phone_get_verify_code);
                verifyButton.setEnabled(true);
                countDownTimer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds left by integer division, e.g. 4500 ms shows 4.
            if (verifyButton != null)
                verifyButton.setText(getString(R.string.phone_recover_countdown,
                        millisUntilFinished / 1000));
        }
    }

    /**
     * in must be non-null; the only caller checks Fuelgrade for null first.
     */
    private String stripParenthetical(String in) {
        // The text before the first "(", e.g. "93#(X)" gives "93#"; without "(" the whole text.
        return in.indexOf("(") < 0 ? in : in.substring(0, in.indexOf("("));
    }
}// end of MyCarFragment
