/*
 * Shows one level of the picker for changing the primary car, chosen by the carType intent extra.
 * Mode 1 lists the series of brandId, and mode 2 lists the models of seriesId, both read through
 * CarDao. In series mode a tap opens a full-screen popup of that series' models, and picking one
 * sends the series and model. In model mode a tap sends the model directly. Each request carries
 * the cached Primary_carId, and on success the screen posts PrimaryCarChangedEvent and finishes.
 */
package com.telvivik.llc.mycar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.event.PrimaryCarChangedEvent;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.UpdatePrimaryCarRequest;
import com.telvivik.llc.sqlite.CarDao;
import com.telvivik.llc.sqlite.CarModel;
import com.telvivik.llc.sqlite.CarSeries;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SelectSeriesActivity extends BaseActivity {
    @ViewInject(R.id.tv_car_series)
    private TextView tvCarSeries;
    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Only series mode opens this popup. It is kept in a field so its item and background clicks
     * can dismiss it.
     */
    private PopupWindow modelPopup;
    private CarSeries selectedSeries;
    private CarModel selectedModel;
    private SeriesAdapter seriesAdapter;
    private ModelAdapter modelAdapter;
    /**
     * These are set from intent extras only when the extra is non-empty, so each stays null
     * otherwise. brandId is used in series mode and seriesId in model mode, while the names only
     * fill the header text.
     */
    private String brandId;
    private String brandName;
    private String seriesId;
    private String seriesName;
    /**
     * These hold the exact lists given to the adapters, so the row position in the click handler
     * indexes the item that is shown.
     */
    private List<CarSeries> seriesList = new ArrayList<>();
    private List<CarModel> modelList = new ArrayList<>();
    // 1: series list, 2: model list
    private int carType = -1;

    @Override
    public void onBackPressed() {
        // Posts a string event so subscribers can refresh map data, then closes the screen. The
        // title-bar back button also lands here.
        EventBus.getDefault().post("refresh_map_data");
        finish();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_series);
        // carType is -1 when the extra is missing. In that case neither mode branch below sets the
        // header, the title or the list.
        carType = getIntent().getIntExtra("carType", -1);
        if (getIntent().getStringExtra("brandId") != null && !TextUtils.isEmpty(getIntent().getStringExtra("brandId"))) {
            brandId = getIntent().getStringExtra("brandId");
        }
        if (getIntent().getStringExtra("brandName") != null && !TextUtils.isEmpty(getIntent().getStringExtra("brandName"))) {
            brandName = getIntent().getStringExtra("brandName");
        }

        if (getIntent().getStringExtra("seriesId") != null && !TextUtils.isEmpty(getIntent().getStringExtra("seriesId"))) {
            seriesId = getIntent().getStringExtra("seriesId");
        }
        if (getIntent().getStringExtra("seriesName") != null && !TextUtils.isEmpty(getIntent().getStringExtra("seriesName"))) {
            seriesName = getIntent().getStringExtra("seriesName");
        }
        // Series mode heads the list with the brand name and model mode with the series name, each
        // with its own title.
        if (carType == 1) {
            tvCarSeries.setText(brandName);
            initTitleBar(getString(R.string.mycar_car));
        } else if (carType == 2) {
            tvCarSeries.setText(seriesName);
            initTitleBar(getString(R.string.mycar_models));
        }
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //init listView
        initListView();
        // getData runs after initListView. The click listener reads the list fields that getData
        // fills only later, when a row is tapped.
        getData();
    }

    @SuppressLint("InflateParams")
    private void getData() {
        // Each mode builds its adapter over the field list, so the click handler can read the
        // tapped item by its position.
        if (carType == 1) {
            seriesList = CarDao.listCarSeriesByTypeId(brandId);
            seriesAdapter = new SeriesAdapter(activity, seriesList);
            listView.setAdapter(seriesAdapter);
        } else if (carType == 2) {
            modelList = CarDao.listCarModelsBySeriesId(seriesId);
            modelAdapter = new ModelAdapter(activity, modelList);
            listView.setAdapter(modelAdapter);
        }
    }


    private void initListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (carType == 1) {
                    // In series mode the tapped series is kept so the popup's item handler can
                    // read its id and name.
                    selectedSeries = seriesList.get(position);
                    // 根据车系ID查询车型ID
                    if (modelPopup == null || !modelPopup.isShowing()) {
                        ViewGroup vgPopView = (ViewGroup) LayoutInflater
                                .from(activity)
                                .inflate(R.layout.pop_select, null);
                        // This local ListView is the popup's list and shadows the activity's
                        // listView field inside this block.
                        ListView listView = (ListView) vgPopView.findViewById(R.id.listview);
                        List<String> itemDataList = buildModelNames(CarDao.listCarModelsBySeriesId(selectedSeries.getId()));
                        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, itemDataList));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The models are queried again to map the popup row to a CarModel,
                                // relying on the same order as when the names were built.
                                selectedModel = CarDao.listCarModelsBySeriesId(selectedSeries.getId()).get(position);
                                modelPopup.dismiss();
                                // Series mode sends the series id and name plus the model id, and
                                // leaves the brand fields unset.
                                UpdatePrimaryCarRequest postData = new UpdatePrimaryCarRequest();
                                postData.SeriesId = selectedSeries.getId();
                                postData.SeriesName = selectedSeries.getName();
                                postData.ModelsId = selectedModel.getId();
                                postData.CarId = PrefCache.getInstance(activity).getString("Primary_carId", "");
                                postPrimaryCarData(postData);
                            }
                        });
                        // Full-screen focusable popup centered on the decor view. A tap on its
                        // root that no row consumes dismisses it.
                        modelPopup = new PopupWindow(vgPopView, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT, true);
                        modelPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        vgPopView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                modelPopup.dismiss();
                            }
                        });
                    }
                } else if (carType == 2) {
                    // Model mode sends only the model id with the car id, and the screen stays
                    // open until the request succeeds.
                    selectedModel = modelList.get(position);
                    UpdatePrimaryCarRequest postData = new UpdatePrimaryCarRequest();
                    postData.ModelsId = selectedModel.getId();
                    postData.CarId = PrefCache.getInstance(activity).getString("Primary_carId", "");
                    postPrimaryCarData(postData);
                }
            }
        });
    }

    /**
     * On success the change is announced with PrimaryCarChangedEvent and the activity finishes.
     * Failures go to the base callback and leave the screen open for another try.
     */
    private void postPrimaryCarData(final UpdatePrimaryCarRequest request) {
        HttpApi.updatePrimaryCar(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {

            @Override
            public void onSuccess(BaseResponseBean responseInfo) {
                EventBus.getDefault().post(new PrimaryCarChangedEvent());
                SelectSeriesActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * Keeps the DAO's order so popup rows line up with the list that is queried again on click.
     */
    protected List<String> buildModelNames(List<CarModel> modelList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            names.add(modelList.get(i).getName());
        }
        return names;
    }

    /**
     * Adapter over the series list; each item id is simply its position.
     */
    class SeriesAdapter extends BaseAdapter {
        private List<CarSeries> series = null;
        private Context context;

        public SeriesAdapter(Context context, List<CarSeries> series) {
            this.series = series;
            this.context = context;
        }

        @Override
        public int getCount() {
            return series.size();
        }

        @Override
        public Object getItem(int position) {
            return series.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and its tagged ViewHolder, so the child views are looked up
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            final CarSeries carSeries = series.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_car_brand, null);
                viewHolder.iconBrand = (ImageView) convertView.findViewById(R.id.iv_brand);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_brand);
                viewHolder.iconNext = (ImageView) convertView.findViewById(R.id.iv_next);
                viewHolder.lineView = convertView.findViewById(R.id.view_line1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set on every bind, because a recycled row keeps whatever state its
            // last bind left.
            viewHolder.iconBrand.setVisibility(View.GONE);
            viewHolder.iconNext.setVisibility(View.VISIBLE);
            // The divider is hidden on the last row only. With three series, position 2 hides it
            // while positions 0 and 1 show it.
            if (position == series.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            viewHolder.nameText.setText(carSeries.getName());
            return convertView;
        }
    }

    /**
     * Binds models with the same row layout and rules as SeriesAdapter, including the hidden brand
     * icon and the divider dropped on the last row.
     */
    @SuppressLint("InflateParams")
    class ModelAdapter extends BaseAdapter {
        private List<CarModel> models = null;
        private Context context;

        public ModelAdapter(Context context, List<CarModel> models) {
            this.models = models;
            this.context = context;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final CarModel carModel = models.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_car_brand, null);
                viewHolder.iconBrand = (ImageView) convertView.findViewById(R.id.iv_brand);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_brand);
                viewHolder.iconNext = (ImageView) convertView.findViewById(R.id.iv_next);
                viewHolder.lineView = convertView.findViewById(R.id.view_line1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iconBrand.setVisibility(View.GONE);
            viewHolder.iconNext.setVisibility(View.VISIBLE);
            if (position == models.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            viewHolder.nameText.setText(carModel.getName());
            return convertView;
        }
    }

    /**
     * Holds the four row views that are found once per inflated row; both adapters share it.
     */
    class ViewHolder {
        ImageView iconBrand;
        TextView nameText;
        ImageView iconNext;
        View lineView;
    }
}
