/*
 * Lets the user pick a brand, then a series, then a model, all read through CarDao. Each brand is
 * tagged with the upper-cased first letter of its pinyin, sorted by CarTypeComparator and shown by
 * SortAdapter. The side bar jumps to a letter, and the search box filters the list as the user
 * types. A brand tap opens a series popup, and a series tap opens a model popup over it. Choosing
 * a model sets result code 1 with all three picks. It then finishes at once, or, when launched
 * with the mycarFragment flag, first posts the choice as the primary car and finishes only on
 * success.
 */
package com.telvivik.llc.mycar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.telvivik.llc.mycar.view.CarTypeComparator;
import com.telvivik.llc.mycar.view.PinyinHelper;
import com.telvivik.llc.mycar.view.SideBar;
import com.telvivik.llc.mycar.view.SortAdapter;
import com.telvivik.llc.sqlite.CarDao;
import com.telvivik.llc.sqlite.CarModel;
import com.telvivik.llc.sqlite.CarSeries;
import com.telvivik.llc.sqlite.CarType;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SelectCarTypeActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.tv_big_letter)
    private TextView tvBigLetter;
    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    @ViewInject(R.id.et_query_brand)
    private EditText queryBrandEdit;

    /**
     * Both popups are built afresh each time they open. They are kept in fields so onKeyDown and
     * the model click handler can dismiss them.
     */
    private PopupWindow seriesPopup;
    private PopupWindow modelPopup;
    /**
     * These hold the brand, series and model chosen so far. Each is set by its list's click
     * handler before the next step reads it, so the model handler relies on the other two already
     * being set.
     */
    private CarType selectedBrand;
    private CarSeries selectedSeries;
    private CarModel selectedModel;
    private PinyinHelper pinyinHelper;
    private SortAdapter sortAdapter;
    private CarTypeComparator pinyinComparator;
    /**
     * brandList holds every brand in sorted order and backs the adapter while the search box is
     * empty. filteredList holds what the adapter shows after a query, and it is the very same list
     * object as brandList after an empty query.
     */
    private List<CarType> brandList = new ArrayList<>();
    private List<CarType> filteredList = new ArrayList<>();
    /**
     * Read from the mycarFragment intent extra in onCreate. It decides whether a model choice is
     * posted to the server before the screen finishes.
     */
    private boolean fromMycarFragment = false;

    @Override
    public void onBackPressed() {
        // Posts a plain string event on the default EventBus so subscribers can refresh map data
        // before the screen closes. The title-bar back and the hardware back key, when no popup is
        // showing, both end here.
        EventBus.getDefault().post("refresh_map_data");
        finish();

    }

    /**
     * Filters the brand list by name or pinyin prefix.
     */
    private void filterData(String text) {
        filteredList = new ArrayList<>();

        // An empty query shows the full brand list. The same list object is reused, so the sort
        // below reorders brandList itself.
        if (TextUtils.isEmpty(text)) {
            filteredList = brandList;
        } else {
            filteredList.clear();
            for (CarType brand : brandList) {
                String name = brand.getName();
                // A brand matches if its name contains the text anywhere or its pinyin begins with
                // it. Both checks are case-sensitive, as String.indexOf and startsWith are.
                if (name.indexOf(text) != -1 || pinyinHelper.toPinyin(name).startsWith(text)) {
                    filteredList.add(brand);
                }
            }
        }
        // The matches are re-sorted with the same comparator as the full list, so filtered rows
        // keep that order when the adapter is refreshed.
        Collections.sort(filteredList, pinyinComparator);
        sortAdapter.updateListView(filteredList);
    }

    private void initBrandList() {
        // Each brand's letter is the first character of its pinyin, upper-cased; for example, a
        // pinyin of "xyz" gives the letter "X". This assumes every name yields a non-empty pinyin,
        // since substring(0, 1) throws on an empty string.
        List<CarType> carTypes = CarDao.listCarTypes();
        for (int i = 0; i < carTypes.size(); i++) {
            CarType brand = carTypes.get(i);
            String pinyin = pinyinHelper.toPinyin(brand.getName());
            String letter = pinyin.substring(0, 1).toUpperCase();
            letter = letter.toUpperCase();
            brand.setLetter(letter);
            brandList.add(brand);
        }

        // Sorting happens before the adapter is built, so list positions, the side-bar lookup and
        // the brandList indexes used in the click handler all refer to the same order.
        Collections.sort(brandList, pinyinComparator);
        sortAdapter = new SortAdapter(activity, brandList);
        listView.setAdapter(sortAdapter);
    }

    /**
     * init listview data
     */
    private void initListView() {
        // Creates the pinyin helper and the comparator that initBrandList needs, so onCreate must
        // call this method first.
        pinyinHelper = PinyinHelper.getInstance();

        // init listview
        pinyinComparator = new CarTypeComparator();
        sideBar.setTextView(tvBigLetter);
        // side bar touch listener
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // find index
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // item onclick
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index refers to whichever list the adapter shows. An empty query
                // therefore reads brandList, and any other query reads filteredList.
                if (TextUtils.isEmpty(queryBrandEdit.getText().toString())) {
                    selectedBrand = brandList.get(position);
                } else {
                    selectedBrand = filteredList.get(position);
                }
                onBrandItemClick();
            }
        });
        // text change listener
        queryBrandEdit.addTextChangedListener(new TextWatcher() {

            // Filtering runs on every keystroke and replaces the adapter's contents with the
            // matches for the whole current text.
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // process filter data
                filterData(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {

            }

        });
    }

    /**
     * 根据品牌ID显示车系弹窗
     */
    private void onBrandItemClick() {
        showSeriesPop(selectedBrand.getId());
    }

    /**
     * 车系弹窗点击
     */
    private void onSeriesItemClick() {
        showModelsPop(selectedSeries.getId());
    }

    /**
     * 根据车型ID设置首要车型
     */
    private void postPrimaryCarData(final UpdatePrimaryCarRequest request) {
        // On success a PrimaryCarChangedEvent is posted and the activity finishes. On failure the
        // base callback handles it and the screen stays open, so another model can be chosen.
        HttpApi.updatePrimaryCar(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {

            @Override
            public void onSuccess(BaseResponseBean responseInfo) {
                EventBus.getDefault().post(new PrimaryCarChangedEvent());
                SelectCarTypeActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showModelsPop(final String seriesId) {
        // A new popup is built only when none is showing, so repeated taps while it is open do
        // nothing.
        if (modelPopup == null || !modelPopup.isShowing()) {
            ViewGroup vgPopView = (ViewGroup) LayoutInflater
                    .from(activity)
                    .inflate(R.layout.pop_select, null);
            // Only the model popup's root is given a transparent background; the series popup
            // keeps its layout's background.
            vgPopView.setBackgroundColor(getResources().getColor(R.color.transparent));
            ListView listView = (ListView) vgPopView.findViewById(R.id.listview);
            // Names are built in the DAO's order, so a row position matches the same list when it
            // is queried again on click.
            List<String> itemDataList = buildModelNames(CarDao.listCarModelsBySeriesId(seriesId));
            listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, itemDataList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The models are queried again to turn the row position into a CarModel. This
                    // relies on the query returning the same order as when the popup was built.
                    selectedModel = CarDao.listCarModelsBySeriesId(seriesId).get(position);
                    // Both popups are closed before the result is set, so the brand list is what
                    // remains on screen.
                    modelPopup.dismiss();
                    seriesPopup.dismiss();
                    Intent i = new Intent();
                    i.putExtra("RESULT1", selectedBrand);
                    i.putExtra("RESULT2", selectedSeries);
                    i.putExtra("RESULT3", selectedModel);
                    // Result code 1 carries the brand, series and model under RESULT1, RESULT2 and
                    // RESULT3.
                    setResult(1, i);
                    if (fromMycarFragment) {
                        UpdatePrimaryCarRequest postData = new UpdatePrimaryCarRequest();
                        // The car to update comes from the cached Primary_carId preference, which
                        // defaults to an empty string when none is stored.
                        postData.CarId = PrefCache.getInstance(activity).getString("Primary_carId", "");
                        postData.BrandId = selectedBrand.getId();
                        postData.BrandName = selectedBrand.getName();
                        postData.SeriesId = selectedSeries.getId();
                        postData.SeriesName = selectedSeries.getName();
                        postData.ModelsId = selectedModel.getId();
                        // In this branch the activity finishes only from the request's success
                        // callback.
                        postPrimaryCarData(postData);
                    } else {
                        finish();
                    }
                }
            });
            // Full-screen popup centered over the activity's decor view; the final true makes it
            // focusable.
            modelPopup = new PopupWindow(vgPopView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            modelPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // A tap on the popup's root that no row consumes closes only this popup and leaves the
            // series popup open.
            vgPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    modelPopup.dismiss();
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void showSeriesPop(final String brandId) {
        // Same single-popup guard as the model popup. The series are queried by brand id, and on
        // click the query runs again to map the row position back to a CarSeries.
        if (seriesPopup == null || !seriesPopup.isShowing()) {
            ViewGroup vgPopView = (ViewGroup) LayoutInflater
                    .from(activity)
                    .inflate(R.layout.pop_select, null);
            ListView listView = (ListView) vgPopView.findViewById(R.id.listview);
            List<String> itemDataList = buildSeriesNames(CarDao.listCarSeriesByTypeId(brandId));
            listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, itemDataList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedSeries = CarDao.listCarSeriesByTypeId(brandId).get(position);
                    onSeriesItemClick();
                }
            });
            seriesPopup = new PopupWindow(vgPopView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            seriesPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            vgPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    seriesPopup.dismiss();
                }
            });
        }
    }

    /**
     * Copies the names in list order so the adapter's positions match the source list.
     */
    protected List<String> buildSeriesNames(List<CarSeries> seriesList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < seriesList.size(); i++) {
            names.add(seriesList.get(i).getName());
        }
        return names;
    }

    protected List<String> buildModelNames(List<CarModel> modelList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            names.add(modelList.get(i).getName());
        }
        return names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cartype);
        initTitleBar(getString(R.string.mycar_brand));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The flag is read before any model can be picked. initListView then runs before
        // initBrandList, because the brand tagging and sort use the helper and comparator it
        // creates.
        fromMycarFragment = getIntent().getBooleanExtra("mycarFragment", false);
        initListView();
        initBrandList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so it is consumed here; every other key goes to the
        // default handling.
        boolean ret = true;
        // Back closes the topmost popup first (models, then series) and, when none is showing,
        // leaves through onBackPressed like the title-bar back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modelPopup != null && modelPopup.isShowing()) {
                modelPopup.dismiss();
            } else if (seriesPopup != null && seriesPopup.isShowing()) {
                seriesPopup.dismiss();
            } else {
                onBackPressed();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
