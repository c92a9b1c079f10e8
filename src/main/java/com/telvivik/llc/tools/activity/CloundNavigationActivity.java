/*
 * Lets the user choose a destination on a map and send the vehicle's current position and that
 * destination to a device. onCreate creates the POI and route searchers, wires the widgets in
 * initView, then fetches the car's position over HTTP. A valid answer centres the map, drops a
 * marker and reverse-geocodes the point, which fills currentAddress and city. Typing in the search
 * box runs a keyword search inside that city, which fills poiList. Picking a result or a saved
 * history entry sets destinationLatLng and destinationAddress, requests a driving route and
 * enables the post button, which sends both points through HttpApi. The shared location, address
 * and destination fields tie these asynchronous callbacks together.
 */
package com.telvivik.llc.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.adapter.CommonAdapter;
import com.telvivik.llc.adapter.ViewHolder;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.tools.bean.CarCurrentLocation;
import com.telvivik.llc.tools.bean.CurrentLocationRequest;
import com.telvivik.llc.tools.bean.DrivingRouteOverlay;
import com.telvivik.llc.tools.bean.GetCarCurrentLocationRsp;
import com.telvivik.llc.tools.bean.SendAddressToDeviceRequest;
import com.telvivik.llc.trace.TraceMapDrawer;
import com.telvivik.llc.utils.GsonUtil;
import com.telvivik.llc.utils.KeyboardUtils;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.DoubleValidate;
import com.telvivik.llc.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 云路线规划
 */
public class CloundNavigationActivity extends BaseActivity implements OnItemClickListener {

    //百度地图
    @ViewInject(R.id.mapView)
    private TextureMapView mapView;

    //输入目的地提示
    @ViewInject(R.id.tv_destination)
    private TextView destinationText;

    /**
     * Shown while the search box holds text and hidden again once it is emptied, cleared by the
     * back click or after a successful send.
     */
    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    //搜索输入框
    @ViewInject(R.id.et_search)
    private EditText searchInput;

    //删除按钮
    @ViewInject(R.id.iv_delete)
    private ImageView deleteButton;

    //搜索历史列表
    @ViewInject(R.id.lv_search_history)
    private ListView searchHistoryList;

    /**
     * Shows keyword search results with pulling turned off; its item positions count a header row,
     * which onItemClick corrects for.
     */
    @ViewInject(R.id.lv_search)
    private PullToRefreshListView searchList;

    /**
     * Disabled until routePlan has been asked for a route, so the send action needs a chosen
     * destination first.
     */
    @ViewInject(R.id.rl_post)
    private RelativeLayout postLayout;

    @ViewInject(R.id.tv_post)
    private TextView postText;

    /**
     * Disabled for the length of a location request and re-enabled in every callback path, so
     * repeated taps cannot stack requests.
     */
    @ViewInject(R.id.iv_location)
    private ImageView locationButton;

    /**
     * Help panel opened by the iv_hint click and closed by tapping the panel itself.
     */
    @ViewInject(R.id.hint)
    private LinearLayout hintLayout;

    //当前车辆位置
    private CarCurrentLocation currentLocation;

    /**
     * Car position from the last valid location response, or null until one arrives; routing and
     * sending both need it.
     */
    private LatLng currentLatLng;

    //目的地坐标
    private LatLng destinationLatLng;

    //当前定位城市
    private String city;

    //路径搜索
    private RoutePlanSearch routePlanSearch;

    //列表的适配器
    private SearchResultAdapter searchAdapter;

    //POI信息
    private PoiSearch poiSearch;

    //当前位置
    private String currentAddress;

    //目的地
    private String destinationAddress;

    /**
     * Single backing list for searchAdapter, cleared and refilled on each POI result rather than
     * replaced.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    //搜索历史记录
    private List<PoiInfo> historyList = new ArrayList<PoiInfo>();

    //车辆分类
    private String classify;

    /**
     * Toggled by marker taps to switch between the plain location icon and the icon with its
     * address label.
     */
    private boolean addressShown = false;

    //判断是否是点击键盘搜索按钮
    private boolean searchTriggered = false;

    /**
     * 点击item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header as position 0, so tapping the first result
        // gives 1, which maps to index 0 here.
        PoiInfo poiInfo = poiList.get(position - 1);
        destinationLatLng = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
        destinationAddress = poiInfo.address;

        searchInput.setText(poiInfo.name);
        // Puts the cursor after the chosen name, e.g. after the 6th character for a six-letter
        // name.
        searchInput.setSelection(poiInfo.name.length());
        // Does nothing while currentLatLng is still null, though the destination fields are
        // already set for a later send.
        routePlan(currentLatLng, destinationLatLng);
        searchList.setVisibility(View.GONE);
        // Moves or inserts the chosen place at the front of the saved history.
        saveHistory(poiInfo);
        KeyboardUtils.closeSoftKeyboard(activity);
    }

    /**
     * poi检索返回结果
     */
    private OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {

        // Clears old entries first, so a failed or empty search never leaves stale results under
        // the list.
        @Override
        public void onGetPoiResult(PoiResult poiresult) {
            poiList.clear();
            // The list still shows the adapter over poiList, which has to learn of the change.
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }

            // A null result or "not found" leaves poiList empty and shows the no-result view.
            if (poiresult == null || poiresult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                searchList.setEmptyView(new EmptyView(activity, getString(R.string.no_search_result)));
                return;
            }

            // Other error codes only show a toast; the list stays empty from the clear above.
            if (poiresult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = poiresult.getAllPoi();
                searchList.setMode(Mode.DISABLED);
                poiList.addAll(list);
                // A fresh adapter is built on each success, but it wraps the same poiList
                // instance.
                searchAdapter = new SearchResultAdapter(activity, poiList);
                searchList.setAdapter(searchAdapter);
            } else {
                Toast.makeText(activity, getString(R.string.cloudnavigation_association), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
         * @param result
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {}

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {}

    };

    /**
     * Counts entries, treating a null list as zero.
     */
    private int getPoiCount(List<PoiInfo> poiList) {
        return (poiList == null) ? 0 : poiList.size();
    }

    /**
     * 获取当前车辆位置
	 *返回参数：小车所在位置的经度和纬度 
     */
    private void getCurrentLocation(final boolean isLoadingShow) {
        // Every path through the callbacks below turns the button back on.
        locationButton.setEnabled(false);

        CurrentLocationRequest requestParams = new CurrentLocationRequest();
        requestParams.Classify = classify;
        // The isLoadingShow flag is handed to the callback, so the caller decides whether a
        // loading indicator appears.
        HttpApi.getCurrentLocation(activity, requestParams,
                new BaseRequestCallback<GetCarCurrentLocationRsp>(activity, false, isLoadingShow) {

                    @Override
                    public void onSuccess(GetCarCurrentLocationRsp bean) {
                        locationButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        locationButton.setEnabled(true);
                        super.onFailure(e, msg);
                    }
                    
                    // Parses the raw JSON here instead of relying on the typed onSuccess, so each
                    // failure case can fall back to the saved map position.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        locationButton.setEnabled(true);
                        GetCarCurrentLocationRsp response = null;
                        response = GsonUtil.getGson().fromJson(responseInfo.result, GetCarCurrentLocationRsp.class);
                        // An unparsable body counts as a network error and falls back to the
                        // stored coordinates.
                        if (response == null) {
                            Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                            setDefaultLocation();
                        } else if (response.Code != 1) {
                        	setDefaultLocation();
                            Toast.makeText(activity, response.Msg, Toast.LENGTH_SHORT).show();
                        } else {
                            currentLocation = response.getData();
                            // Both coordinate strings must pass DoubleValidate before parseDouble
                            // is called; otherwise the stored fallback position is used.
                            if (new DoubleValidate().checkValidate(currentLocation.getLatitude())
                                    && new DoubleValidate().checkValidate(currentLocation.getLongitude())) {

                                //获取当前位置的经纬度
                                final double currentLat = Double.parseDouble(currentLocation.getLatitude());
                                final double currentLng = Double.parseDouble(currentLocation.getLongitude());
                                currentLatLng = new LatLng(currentLat, currentLng);
                                // Read so the check below can tell whether the user is in the
                                // middle of a search.
                                final String searchText = searchInput.getText().toString();

                                final String defaultString = getString(R.string.tools_cloud_search_hint);

                                //搜索框为空且显示默认提示时
                                if (TextUtils.isEmpty(searchText) && searchInput.getHint().equals(defaultString)) {
                                    // Null after getDefaultLocation has run, in which case no
                                    // route is requested.
                                    if (destinationLatLng != null) {
                                        //当有目的地有数据的时候，获取当前位置到目的地的规划路线
                                        routePlan(currentLatLng, destinationLatLng);
                                    }
                                } else {
                                    //否则清除图层和搜索内容
                                    clearMap();
                                }

                                // Added after any clearMap call above, so the clear does not
                                // remove the new marker.
                                LatLng ll = new LatLng(currentLat, currentLng);
                                BitmapDescriptor bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.ic_current_location);
                                MarkerOptions options = new MarkerOptions().position(ll).icon(bitmap);
                                //在图层上添加图标
                                mapView.getMap().addOverlay(options);

                                //更新当前位置到地图
                                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                                // newLatLng recentres the map without changing the current zoom.
                                mapView.getMap().animateMapStatus(statusUpdate);

                                //获取起点位置信息
                                getStartLocationAddress(currentLat, currentLng);
                        		// The parent's response handling runs only on this fully valid
                        		// path.
                        		super.onSuccess(responseInfo);
                            } else {
                            	setDefaultLocation();
                            }
                        }
                    }

                });
    }

    /**
     * 获取默认的地址
     */
    private void getDefaultLocation() {
        // Drops the destination and every overlay, returning the map to a no-destination state.
        destinationLatLng = null;
        mapView.getMap().clear();
        // There are three cases. A cached location with invalid coordinates shows the stored
        // position, a valid one is redrawn and geocoded again, and with no cached location a fresh
        // request is made.
        if (currentLocation != null) {
            //没有默认的经纬度或者没有获取到车辆位置的情况取本地
            if (!new DoubleValidate().checkValidate(currentLocation.getLatitude())
                    || !new DoubleValidate().checkValidate(currentLocation.getLongitude())) {
                //本地保存的经纬度
                float lat = PrefCache.getInstance(this).getFloat("Latitude", 39.932907f);
                float lon = PrefCache.getInstance(this).getFloat("Longitude", 116.469734f);

                MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lon).build();
                mapView.getMap().setMyLocationData(locData);
                //更新当前位置到地图
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude,
                        locData.longitude), 15);
                mapView.getMap().animateMapStatus(statusUpdate, 500);
                // Returns before the post-button reset at the end of the method.
                return;
            }
            //获取当前位置的经纬度
            double currentLat = Double.parseDouble(currentLocation.getLatitude());
            double currentLng = Double.parseDouble(currentLocation.getLongitude());
            currentLatLng = new LatLng(currentLat, currentLng);
            //绘制当前位置
            TraceMapDrawer.drawCurrentLocation(currentLatLng, mapView);
            //获取起点位置信息
            getStartLocationAddress(currentLat, currentLng);
        } else {
            // searchTriggered is true when a keyboard search emptied the box, so the loading
            // indicator is suppressed in that case.
            getCurrentLocation(!searchTriggered);
        }
        // With the destination cleared, sending is disabled and the button shows the
        // set-destination prompt again.
        postLayout.setEnabled(false);
        postText.setText(getString(R.string.tools_cloud_set_destination));
        postText.setTextColor((getResources().getColor(R.color.body_text_dark_3)));
    }

    /**
     * 获取起点位置信息
     * @param currentLat 起点纬度
     * @param currentLng 起点经度
     */
    private void getStartLocationAddress(double currentLat, double currentLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(currentLat, currentLng));
        // A new geocoder is created on every call; only the reverse lookup callback is used.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {}

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // currentAddress and city stay null until this answer arrives; sending and keyword
                // search both wait on them. A failed lookup carries no address detail.
                currentAddress = result.getAddress();
                if (result.getAddressDetail() != null) {
                    city = result.getAddressDetail().city;
                }
            }

        });
    }

    /**
     * 自定义监听事件
     */
    private void initView() {
        // The search action on the keyboard is what routes Enter into onEditorAction below.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchInput.setSingleLine(true);
        mapView.showZoomControls(false);//隐藏+和-
        // Starts at zoom level 15, the same level the fallback position uses.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));

        //点击图标改变显示
        mapView.getMap().setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                // The toggle only applies while no destination is set and the reverse geocode has
                // returned an address.
                if (destinationLatLng == null && currentAddress != null) {
                    if (!addressShown) {
                        TraceMapDrawer.drawCurrentLocationAddress(currentLatLng, currentAddress, mapView);
                        addressShown = true;
                    } else {
                        TraceMapDrawer.drawCurrentLocation(currentLatLng, mapView);
                        addressShown = false;
                    }
                }
                // Returning false lets the map continue its default marker-click handling.
                return false;
            }

        });

        postLayout.setEnabled(false);
        postText.setText(getString(R.string.tools_cloud_set_destination));
        postText.setTextColor(getResources().getColor(R.color.body_text_dark_3));
        // Keyword results come from a single page, so pull-to-refresh is disabled.
        searchList.setMode(Mode.DISABLED);
        searchList.setEmptyView(new EmptyView(this, getString(R.string.no_search_result)));
        searchList.setOnItemClickListener(this);

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus offers the saved history before anything is typed.
                if (hasFocus) {
                    showHistory();
                }
            }
        });

        //实现搜索框的监听
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed change resets the flag, so a later empty box shows the loading
                // indicator again.
                searchTriggered = false;
                // An emptied box restores the idle layout and reloads the default location, which
                // also clears the destination.
                if (TextUtils.isEmpty(s)) {
                    searchList.setVisibility(View.GONE);
                    searchInput.setHint(getString(R.string.tools_cloud_search_hint));
                    destinationText.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    getDefaultLocation();
                } else {
                    if (searchHistoryList.isShown()) {
                        searchHistoryList.setVisibility(View.GONE);
                    }
                    destinationText.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);

                    // Until the reverse geocode supplies a city, typing changes the layout but
                    // runs no search, and the result list stays hidden.
                    if (TextUtils.isEmpty(city)) {
                        return;
                    }
                    searchList.setVisibility(View.VISIBLE);
                    poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(s.toString() + "")
                            .pageNum(0));
                    poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
                }
            }
        });

        // Mirrors the text watcher, but also closes the keyboard and reports the event as handled.
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTriggered = true;
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        searchList.setVisibility(View.GONE);
                        searchInput.setHint(getString(R.string.tools_cloud_search_hint));
                        destinationText.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        getDefaultLocation();
                    } else {
                        if (searchHistoryList.isShown()) {
                            searchHistoryList.setVisibility(View.GONE);
                        }
                        destinationText.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(city)) {
                            // Returns false without closing the keyboard when the city is still
                            // unknown.
                            return handled;
                        }
                        searchList.setVisibility(View.VISIBLE);
                        poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(v.getText().toString())
                                .pageNum(0));
                        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
                    }
                    KeyboardUtils.closeSoftKeyboard(activity);
                    handled = true;
                }
                return handled;
            }

        });
    }

    /**
     * 路径规划
     * @param startNode 起点
     * @param endNode 终点
     */
    private void routePlan(LatLng startNode, LatLng endNode) {
        // Silently skips routing if either end is unknown, for example before the first location
        // fix.
        if (null == startNode || null == endNode)
            return;
        PlanNode stNode = PlanNode.withLocation(startNode);
        PlanNode enNode = PlanNode.withLocation(endNode);
        // Results arrive in routeResultListener, which draws the route.
        routePlanSearch.setOnGetRoutePlanResultListener(routeResultListener);
        routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
        // The post button is enabled as soon as the request is issued, before any route result
        // comes back.
        postLayout.setEnabled(true);
        postText.setText(getString(R.string.tools_cloud_post_navigation));
        postText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 搜索结果查询列表adpter
     */
    private class SearchResultAdapter extends CommonAdapter<PoiInfo> {

        public SearchResultAdapter(Context context, List<PoiInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ViewHolder.get reuses convertView where possible and inflates the item layout
            // otherwise.
            ViewHolder holder = ViewHolder
                    .get(context, convertView, parent, R.layout.item_search_query_list, position);
            // datas is the list handed to the constructor, either poiList or historyList.
            PoiInfo onepoiInfo = datas.get(position);
            holder.setText(R.id.tv_address1, onepoiInfo.name);
            holder.setText(R.id.tv_address2, onepoiInfo.address);
            return holder.getRootView();
        }
    }

    /**
     * 路线返回结果
     */
    OnGetRoutePlanResultListener routeResultListener = new OnGetRoutePlanResultListener() {

        /**
         * 获取驾车线路规划结果
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // On success the map is cleared, the first route line is drawn and the view zooms to
            // fit it. On failure only a toast is shown, and the post button stays enabled.
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //创建DrivingRouteOvelray实例
                drivingRouteResult.getRouteLines().get(0).getTerminal();

                // Clearing here also removes the current-location marker before the route overlay
                // is added.
                mapView.getMap().clear();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mapView.getMap());
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            } else {
                Toast.makeText(activity, getString(R.string.no_search_result), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}

        /**
         * 获取步行线路规划结果
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}

        /**
         * 获取骑乘路线规划结果
         * @param bikingRouteResult
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {}

    };

    /**
     * 清除地图显示的相关信息
     */
    private void clearMap() {
        // Clearing a non-empty box fires the text watcher, which restores the idle layout and
        // calls getDefaultLocation.
        mapView.getMap().clear();
        searchInput.getText().clear();
        destinationAddress = null;
        searchList.setVisibility(View.GONE);
        searchInput.setHint(getString(R.string.tools_cloud_search_hint));
    }

    /**
     * 保存搜索历史记录
     * @param poiInfo
     */
    private void saveHistory(PoiInfo poiInfo) {
        // Lookup relies on PoiInfo.equals to detect a place already in the history.
        int position = historyList.indexOf(poiInfo);
        if (position == -1) {
            // History holds at most 10 entries. With 10 stored, a new place drops the last one and
            // goes to the front, so the size stays 10.
            if (historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
            }
            historyList.add(0, poiInfo);
        } else {
            // An existing entry moves to the front, e.g. index 3 becomes index 0 and entries 0 to
            // 2 shift down one place.
            PoiInfo info = historyList.get(position);
            historyList.remove(position);
            historyList.add(0, info);

        }
        // The whole reordered list is written back on every pick.
        PrefCache.getInstance(activity).setSearchHistory(historyList);
    }

    /**
     * 传送地址信息到设备端
     * @param beginAddress 起始位置地址
     * @param endPosition 结束地址
     * @param startLatLng 起点经纬度
     * @param endLatLng 终点经纬度
     */
    private void sendAddressToDevice(final String beginAddress, String beginPosition, String endAddress,
            String endPosition, LatLng startLatLng, LatLng endLatLng) {
        // Coordinates become strings by concatenation, passed longitude before latitude, with the
        // vehicle classify from the intent.
        SendAddressToDeviceRequest requestParams = new SendAddressToDeviceRequest(
                startLatLng.longitude + "", startLatLng.latitude + "", beginAddress, endLatLng.longitude + "",
                endLatLng.latitude + "", endPosition, endAddress, classify);
        HttpApi.sendAddressToDevice(activity, requestParams, new BaseRequestCallback<BaseResponseBean>(activity, true,
                true) {

            @Override
            public void onFailure(HttpException e, String msg) {
                // Closes the loading dialog before the parent failure handling runs, and
                // re-enables sending for a retry.
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                postLayout.setEnabled(true);
                super.onFailure(e, msg);
            }

            @Override
            public void onSuccess(BaseResponseBean bean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // After a successful send, the screen returns to the idle no-destination layout.
                destinationText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                clearMap();
                Toast.makeText(activity, getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
                postLayout.setEnabled(true);
            }
        });
    }

    /**
     * 设置默认位置为本地保存的经纬度
     */
    private void setDefaultLocation() {
        //本地保存的经纬度
        float lat = PrefCache.getInstance(this).getFloat("Latitude", 39.932907f);
        float lon = PrefCache.getInstance(this).getFloat("Longitude", 116.469734f);
        
        MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lon).build();
        mapView.getMap().setMyLocationData(locData);
        //更新当前位置到地图
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude,
                locData.longitude), 15);
        mapView.getMap().animateMapStatus(statusUpdate, 500);
    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // Reloads from preferences on each focus so the in-memory list matches what saveHistory
        // last stored.
        historyList.clear();
        historyList.addAll(PrefCache.getInstance(activity).getSearchHistory());
        if (historyList.size() > 0) {
            searchList.setVisibility(View.GONE);
            searchHistoryList.setVisibility(View.VISIBLE);
            searchHistoryList.setAdapter(new SearchResultAdapter(activity, historyList));
            searchHistoryList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This is a plain ListView with no header, so the position is used as the
                    // index directly.
                    PoiInfo poiInfo = historyList.get(position);
                    destinationLatLng = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
                    destinationAddress = poiInfo.address;

                    routePlan(currentLatLng, destinationLatLng);
                    // Only the hint shows the name and the text stays empty. A later location
                    // refresh sees a non-default hint and clears the map instead of re-planning.
                    searchInput.setHint(poiInfo.name);
                    searchHistoryList.setVisibility(View.GONE);
                    searchList.setVisibility(View.GONE);
                    KeyboardUtils.closeSoftKeyboard(activity);
                }
            });
        } else {
            searchHistoryList.setVisibility(View.GONE);
        }
    }

    /**
     * 监听事件
     */
    @OnClick({ R.id.iv_back, R.id.iv_delete, R.id.iv_hint, R.id.rl_post, R.id.iv_location, R.id.hint })
    public void onClick(View v) {
        // Dispatches the clicks bound by the OnClick annotation above.
        switch (v.getId()) {
        //点击返回
        case R.id.iv_back:
            // The back click resets the search like the delete click, and also brings back the
            // destination prompt and hides itself.
            destinationText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            searchInput.getText().clear();
            destinationAddress = null;
            searchList.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.tools_cloud_search_hint));
            break;

        //清空目的位置信息
        case R.id.iv_delete:
            // Clearing the text fires the watcher, which reloads the default location when the box
            // held text.
            searchInput.getText().clear();
            destinationAddress = null;
            searchList.setVisibility(View.GONE);
            searchInput.setHint(getString(R.string.tools_cloud_search_hint));
            break;

        //点击提示弹出提示框
        case R.id.iv_hint:
            hintLayout.setVisibility(View.VISIBLE);
            break;

        //点击发布
        case R.id.rl_post:
            // Sending needs both the car position and its geocoded address; if either is missing,
            // a fresh location request is made and nothing is sent.
            if (currentLatLng == null || TextUtils.isEmpty(currentAddress)) {
                getCurrentLocation(true);
                return;
            }
            // A destination is required; it is set only by a result or history pick.
            if (destinationAddress == null || TextUtils.isEmpty(destinationAddress)) {
                Toast.makeText(activity, getString(R.string.no_end_address), Toast.LENGTH_SHORT).show();
                return;
            }
            postLayout.setEnabled(true);
            // The current address serves as both the begin address and the begin position, and the
            // destination address likewise fills both end fields.
            sendAddressToDevice(currentAddress, currentAddress, destinationAddress, destinationAddress, currentLatLng,
                    destinationLatLng);
            break;

        //点击获取并且显示当前位置
        case R.id.iv_location:
            getCurrentLocation(true);
            break;

        //点击之后提示框隐藏
        case R.id.hint:
            hintLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_navigation);
        // Injection must run before initView, because the annotated fields are null until then.
        ViewUtils.inject(this);
        initTitleBar(getString(R.string.tools_title_cloud_Navigation));
        titleBar.setOnBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both searchers are created before initView, whose listeners call them.
        poiSearch = PoiSearch.newInstance();
        routePlanSearch = RoutePlanSearch.newInstance();
        //接收传过来的车辆分类
        Intent intent = getIntent();
        // classify is sent with both the location request and the send request.
        classify = intent.getStringExtra("classify");
        //自定义监听事件
        initView();
        //获取当前车辆位置
        getCurrentLocation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view and the route searcher before the activity itself is torn down.
        mapView.onDestroy();
        routePlanSearch.destroy();
        super.onDestroy();
    }
}
