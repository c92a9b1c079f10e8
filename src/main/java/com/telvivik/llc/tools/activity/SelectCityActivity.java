/*
 * Shows a list of cities grouped under their initial letters, lets the user pick one and hands the
 * choice back to the calling screen. onCreate sets the layout, then initListView fills the header
 * labels and wires the side bar and row clicks, and only then getCityData loads the cities and
 * attaches the adapter. Both listeners read the adapter and cities fields when they fire rather
 * than when they are registered, so they see the values getCityData assigns. A row click returns
 * RESULT_OK with a "selectCity" extra and closes the screen.
 */
package com.telvivik.llc.tools.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.view.SideBar;
import com.telvivik.llc.tools.bean.CitySelect;
import com.telvivik.llc.utils.CityDataUtils;
import com.telvivik.llc.utils.prefs.PrefCache;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择城市
 */
@SuppressLint("DefaultLocale")
public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.listview) private ListView listView;
    @ViewInject(R.id.ll_city_select) private FrameLayout selectLayout;
    @ViewInject(R.id.tv_select_city) private TextView selectCityText;
    @ViewInject(R.id.tv_current_city) private TextView currentCityText;
    /**
     * Holds the city rows; the click handler uses a row position directly as an index into the
     * activity's cities list.
     */
    @ViewInject(R.id.list) private ListView cityList;
    @ViewInject(R.id.tv_big_letter) private TextView bigLetterText;
    @ViewInject(R.id.sideBar)  private SideBar sideBar;

    private CityAdapter adapter;
    /**
     * Starts as an empty list and is replaced by getCityData, which keeps the click handler from
     * reading a null field.
     */
    private List<CitySelect> cities = new ArrayList<CitySelect>();

    /**
     *@description 加载城市数据并绑定到列表
     */
    @SuppressLint("DefaultLocale")
    private void getCityData() {
        // The same list object goes to the adapter, so the adapter's rows and the activity's click
        // positions index one list.
        cities = CityDataUtils.getCityList();
        adapter = new CityAdapter(activity, cities);
        cityList.setAdapter(adapter);
    }

    /**
     * 初始化主列表
     */
    private void initListView() {
        // Only cityList shows cities; the plain listView stays hidden and the frame with the
        // selected and current city labels is shown instead.
        listView.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);

        // The caller passes its current choice under "selectCity"; when the extra is missing the
        // label is set to null and shows no text.
        String city = getIntent().getStringExtra("selectCity");
        selectCityText.setText(city);
        // The current city comes from the "city" preference and falls back to "北京市" when that
        // preference is not stored.
        currentCityText.setText(PrefCache.getInstance(SelectCityActivity.this).getString("city", "北京市"));

        /* 右侧字母列表 侧边栏显示字母变化效果 */
        sideBar.setTextView(bigLetterText);
        // 字母列表的监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no city starts with the touched letter, and the list
                // then stays where it is.
                if (position != -1) {
                    cityList.setSelection(position);
                }
            }
        });

        // 主列表单击事件
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is updated first and its text is what goes back, so the result is
                // exactly the picked row's city name.
                selectCityText.setText(cities.get(position).getmCity());
                Intent intent = new Intent();
                intent.putExtra("selectCity", selectCityText.getText().toString());
                // The caller gets the city in the "selectCity" extra, the same key it used to pass
                // its current choice in.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initTitleBar(getString(R.string.title_query_city));
        initListView();
        getCityData();
    }

    /**
     *@function ListView城市的适配器
     */
    @SuppressLint("DefaultLocale")
    class CityAdapter extends BaseAdapter implements SectionIndexer {

        private Context context;
        private List<CitySelect> cities = null;

        /**
         * Keeps a reference to the given list rather than a copy.
         */
        public CityAdapter(Context context, List<CitySelect> lists) {
            this.context = context;
            cities = lists;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan for the first row whose upper-cased initial equals the section char;
            // touching "B" passes 66 ('B'), and with rows A, A, B, C this returns 2.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = cities.get(i).getmLetterCity().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the first char of the row's letter as its char code, so a row lettered "B"
            // gives 66.
            return cities.get(position).getmLetterCity().charAt(0);
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            CitySelect city = cities.get(position);
            // A recycled row already carries its ViewHolder as its tag, so the child view lookups
            // run only when a row is first inflated.
            if(view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_car_brand, null);
                holder.letterText = (TextView)view.findViewById(R.id.tv_letter);
                holder.brandImage = (ImageView)view.findViewById(R.id.iv_brand);
                holder.brandText = (TextView)view.findViewById(R.id.tv_brand);
                holder.divider = view.findViewById(R.id.view_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // The row layout has a brand image that city rows never use, so it is hidden on every
            // bind.
            holder.brandImage.setVisibility(View.GONE);
            // 根据position获取分类的首字母的char asscii值
            int section = getSectionForPosition(position);

            // The letter header shows only on the first row of each letter: with rows A, A, B, row
            // 1 has section 'A', the first 'A' is row 0, so its header stays hidden. Visibility is
            // set in both branches because recycled rows keep the previous state.
            if(position == getPositionForSection(section)) {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.letterText.setText(city.getmLetterCity());
            } else {
                holder.letterText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }

            holder.brandText.setText(cities.get(position).getmCity());
            return view;
        }

        /**
         * Swaps only the adapter's list; the activity's cities field, which the click handler
         * indexes, keeps the old list.
         */
        public void updateListView(List<CitySelect> list) {
            cities = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView letterText;
            TextView brandText;
            ImageView brandImage;
            View divider;
        }
    }
}
