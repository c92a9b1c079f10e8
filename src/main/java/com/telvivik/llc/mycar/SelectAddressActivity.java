/*
 * Lets the user choose a province, city and district from AddressUtils.divisions, then saves the
 * three division codes through HttpApi.updateUserInfo. The main list shows the top-level
 * divisions. Tapping one opens a full-screen popup of its sub-divisions, and tapping one of those
 * opens a second popup of the next level. Choosing in the second popup closes both popups and
 * sends the request; on success it posts the "userinfo_change" string event and finishes. The
 * choice at each level is kept in fields so the nested listeners can read all three when the last
 * one is made.
 */
package com.telvivik.llc.mycar;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.user.bean.UpdateUserInfoRequest;
import com.telvivik.llc.utils.AddressUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.ll_city_select)
    private FrameLayout cityLayout;

    private PopupWindow provincePopup;
    private PopupWindow cityPopup;

    /**
     * These are set one level at a time as taps happen, and all three are read together once the
     * district is chosen.
     */
    private AddressUtils.DivisionSub provinceSub;
    private AddressUtils.DivisionSub citySub;
    private AddressUtils.DivisionSub districtSub;
    /**
     * Read once from the "address2" intent extra and sent as the street part of the request; it
     * may be null or empty.
     */
    private String address;

    /**
     * Names keep the order of subs, so a tapped list position is also the index into subs. For
     * example, subs [A, B] give names [A's name, B's name], and position 1 maps back to B. An
     * empty list gives an empty list of names.
     */
    private List<String> getDivisionNames(List<AddressUtils.DivisionSub> subs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < subs.size(); i++) {
            names.add(subs.get(i).DivisionName);
        }
        return names;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        initTitleBar(getString(R.string.activity_userinof_address1));

        address = getIntent().getStringExtra("address2");

        // The main list is shown and the city layout hidden; nothing else in this class changes
        // them.
        listView.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.GONE);

        List<String> names = getDivisionNames(AddressUtils.divisions);
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes divisions because the adapter was built from that same list
                // in the same order.
                provinceSub = AddressUtils.divisions.get(position);

                // A popup is built only when no province popup is showing. Each build replaces the
                // field and fills the list from the province just tapped.
                if (provincePopup == null || !provincePopup.isShowing()) {
                    ViewGroup parentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_select, null);
                    // This local listView shadows the field and refers to the popup's own list.
                    ListView listView = (ListView) parentView.findViewById(R.id.listview);
                    List<String> names = getDivisionNames(provinceSub.DivisionSub);
                    ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position maps into the province's DivisionSub for the same
                            // reason as at the top level.
                            citySub = provinceSub.DivisionSub.get(position);

                            if (cityPopup == null || !cityPopup.isShowing()) {
                                ViewGroup parentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_select, null);
                                ListView listView = (ListView) parentView.findViewById(R.id.listview);
                                List<String> names = getDivisionNames(citySub.DivisionSub);
                                ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names);
                                listView.setAdapter(adapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        districtSub = citySub.DivisionSub.get(position);
                                        // Both popups are closed before the request is sent, so
                                        // the main list is back in view while it runs.
                                        cityPopup.dismiss();
                                        provincePopup.dismiss();

                                        final UpdateUserInfoRequest userInfoRequest = new UpdateUserInfoRequest();
                                        // Division codes are sent, not the displayed names.
                                        userInfoRequest.Province = provinceSub.DivisionCode;
                                        userInfoRequest.City = citySub.DivisionCode;
                                        userInfoRequest.Area = districtSub.DivisionCode;
                                        // If the extra is missing or empty, a fixed placeholder
                                        // string is sent as the address instead.
                                        if (TextUtils.isEmpty(address)) {
                                            userInfoRequest.Address = "默认地址";
                                        } else {
                                            userInfoRequest.Address = address;
                                        }

                                        HttpApi.updateUserInfo(activity, userInfoRequest, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
                                            @Override
                                            public void onSuccess(BaseResponseBean baseResponseBean) {
                                                if (progressDialog != null && progressDialog.isDialogShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // The screen finishes only on success. On failure it
                                                // stays open with both popups already closed, so the
                                                // user can pick again.
                                                EventBus.getDefault().post("userinfo_change");
                                                finish();
                                            }
                                        });
                                    }
                                });
                                // Full screen; true makes the popup focusable, so it takes input
                                // over the activity.
                                cityPopup = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                                // The popup is shown centred over the whole window, covering the
                                // screen behind it.
                                cityPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                cityPopup.setBackgroundDrawable(new ColorDrawable());
                                // A tap on the popup's root, outside the list rows, closes only
                                // the city popup and leaves the province popup showing.
                                parentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cityPopup.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // With focusable set to true, this full-screen popup takes input over the
                    // activity, like the city popup.
                    provincePopup = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    provincePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    provincePopup.setBackgroundDrawable(new ColorDrawable());
                    // A tap on the popup's root, outside the list rows, closes the province popup
                    // and returns to the main list.
                    parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            provincePopup.dismiss();
                        }
                    });
                }
            }
        });
    }

}
