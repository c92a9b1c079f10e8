package com.telvivik.llc.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.mycar.DrivingLicenseFragment;
import com.telvivik.llc.utils.CityDataUtils;
import com.telvivik.llc.utils.prefs.PrefCache;

public class IllegalQueryActivity extends BaseActivity {

    /**
     * These three views are filled in by ViewUtils.inject in onCreate.
     */
    @ViewInject(R.id.tv_select_province) TextView provinceView;
    @ViewInject(R.id.tv_city) TextView cityView;
    @ViewInject(R.id.ll_province_input) LinearLayout provinceInput;

    private void hiddenInput() {
        // The panel plays the anim_hidden animation as it becomes GONE. showInput is its
        // counterpart with anim_show.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_hidden);
        provinceInput.setAnimation(animation);
        provinceInput.setVisibility(View.GONE);
    }

    /**
     * Click handler bound by xUtils. btn_illegal_query is routed here but has no case in the
     * switch, so it does nothing.
     */
    @OnClick({R.id.iv_driving_license, R.id.iv_driving_license1, R.id.tv_select_province, R.id.ll_select_city, R.id.btn_illegal_query})
    private void onClick(View view){
        switch(view.getId()) {
            case R.id.tv_select_province: // 显示省份
                showInput();
                break;
            case R.id.ll_select_city: // 选择城市
                // The current city goes to the picker as "selectCity". Request code 1 is the one
                // onActivityResult checks for.
                Intent intent = new Intent(IllegalQueryActivity.this, SelectCityActivity.class);
                intent.putExtra("selectCity", cityView.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_driving_license: // 示例图
            // Both example images fall through to the same case and open the same
            // DrivingLicenseFragment dialog.
            case R.id.iv_driving_license1: // 示例图
                DrivingLicenseFragment dialog = new DrivingLicenseFragment();
                dialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    private void showInput() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_show);
        provinceInput.setAnimation(animation);
        provinceInput.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and request code 1 are required, so a cancelled pick leaves the city and
        // province unchanged.
        if(resultCode == RESULT_OK && requestCode == 1) {
            cityView.setText(data.getStringExtra("selectCity"));
            // The province is derived from the chosen city, so the two fields stay consistent.
            provinceView.setText(CityDataUtils.getProvinceByCity(data.getStringExtra("selectCity")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_query);
        ViewUtils.inject(this);
        initTitleBar(getString(R.string.mycar_illegal_query));
        titleBar.setLeftViewBack();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no stored city, the default 北京市 is used, and its province is looked up the same
        // way.
        String city = PrefCache.getInstance(this).getString("city", "北京市");
        cityView.setText(city);
        provinceView.setText(CityDataUtils.getProvinceByCity(city));
    }

    /**
     * Takes the tapped province entry as a TextView and uses its text. If the text equals the
     * cancel string, the panel just closes. Otherwise the province is set, the city is replaced
     * with CityDataUtils.getCityByProvince for that province, and then the panel closes.
     */
    public void onProvinceItemClick(View view) {
        String text = ((TextView)view).getText().toString();
        if(text.equals(getString(R.string.action_cancel))) {
            hiddenInput();
        } else {
            provinceView.setText(text);
            cityView.setText(CityDataUtils.getCityByProvince(text));
            hiddenInput();
        }
    }
}
