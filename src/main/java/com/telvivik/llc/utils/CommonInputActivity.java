/*
 * A single-field text editor screen that callers open through the static starters, which pack a
 * validator, title, default text, type code and request code into the Intent. onCreate reads these
 * extras, and the title string then acts as the mode switch: the right title-bar button compares
 * it with string resources and runs saveContact, saveCarInfo or saveEdit. A title matching none of
 * the resources ends in saveEdit's user-info branch. Only request code 2001 hands the text back
 * through setResult with "data_result" and "requestTypeCode". Other paths send an HTTP update,
 * post an EventBus event on success and finish.
 */
package com.telvivik.llc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.base.BaseValidate;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.UpdatePrimaryCarRequest;
import com.telvivik.llc.mycar.bind.bean.ContactAddRequest;
import com.telvivik.llc.mycar.bind.bean.ContactAddRsp;
import com.telvivik.llc.mycar.team.bean.UpdateGroupInfoRequest;
import com.telvivik.llc.mycar.user.bean.UpdateUserInfoRequest;
import com.telvivik.llc.pair.PrimaryCarUpdateEvent;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.utils.validate.CarNumberValidate;
import com.telvivik.llc.utils.validate.StringValidate;

import de.greenrobot.event.EventBus;

public class CommonInputActivity extends BaseActivity {

    /**
     * Comes from the Serializable "valid" extra. saveCarInfo treats null as the nickname, remarks
     * or plate case and uses its own validators there.
     */
    private BaseValidate validator;
    private String title;
    private String hint;
    /**
     * Read from the "EXTRA_REQUEST_CODE" extra and 0 when absent. Only 2001 lets saveEdit return
     * the typed text to the caller instead of sending it over the network.
     */
    private int requestCode;
    private long requestTypeCode;// 需要返回给调用者的模块标识

    @ViewInject(R.id.et_commonInput)
    private EditText contentInput;// 输入内容的输入框
    @ViewInject(R.id.iv_delete)
    private ImageView clearButton; // 删除按钮

    /**
     * Created on the main thread, so the delayed keyboard toggle in onResume runs there.
     */
    private Handler handler = new Handler();

    /**
     * Runs for both the hardware back key and the title-bar back arrow wired in onCreate, so
     * "refresh_map_data" goes out on every exit by back. No setResult is called here, so a caller
     * waiting on a result receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        // 通知刷新地图数据
        EventBus.getDefault().post("refresh_map_data");
        finish();
    }

    /**
     * 调用Activity的起始方法，返回的数据直接附带在Intent上
     */
    public static void startActivityForInputResult(Activity activity, int TypeCode, String title, BaseValidate validator, String defaultValue) {
        Intent intent = new Intent(activity, CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("default", defaultValue);
        intent.putExtra("title", title);
        // The int type code is widened to long because onCreate reads it with getLongExtra, which
        // returns the default 0 for an extra stored as an int.
        intent.putExtra("requestTypeCode", (long) TypeCode);
        // The same 2001 goes into the extra and into the request code, because onCreate cannot
        // read the code passed to startActivityForResult.
        intent.putExtra("EXTRA_REQUEST_CODE", 2001);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * 调用Activity的起始方法，返回的数据直接附带在Intent上
     */
    public static void startActivityForInputResult(Activity activity, long TypeCode, @StringRes int title, BaseValidate validator, String defaultValue) {
        Intent intent = new Intent(activity, CommonInputActivity.class);
        intent.putExtra("valid", validator);
        // The resource id is resolved to text here, so onCreate's title comparisons work on plain
        // strings just as with the String overload.
        intent.putExtra("title", activity.getString(title));
        intent.putExtra("default", defaultValue);
        intent.putExtra("requestTypeCode", TypeCode);
        intent.putExtra("EXTRA_REQUEST_CODE", 2001);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * 调用Activity的起始方法
     */
    public static void startActivityForNetResult(Activity activity, long TypeCode, String title, BaseValidate validator, Bundle params, String defaultValue) {
        Intent intent = new Intent(activity, CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("title", title);
        intent.putExtra("requestTypeCode", TypeCode);
        // 2002 makes saveEdit skip its two 2001 result branches and choose a network branch by
        // title.
        intent.putExtra("EXTRA_REQUEST_CODE", 2002);
        intent.putExtra("default", defaultValue);
        intent.putExtra("param", params);
        activity.startActivityForResult(intent, 2002);
    }

    public static void startActivityForNetResult(Activity activity, long TypeCode, String title, BaseValidate validator, String defaultValue) {
        Intent intent = new Intent(activity, CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultValue);
        intent.putExtra("requestTypeCode", TypeCode);
        intent.putExtra("EXTRA_REQUEST_CODE", 2002);
        activity.startActivityForResult(intent, 2002);
    }

    public static void startActivityForNetResult(Activity activity, long TypeCode, String title, BaseValidate validator, String defaultValue, String contactOne, String contactTwo) {
        Intent intent = new Intent(activity, CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultValue);
        intent.putExtra("requestTypeCode", TypeCode);
        intent.putExtra("EXTRA_REQUEST_CODE", 2002);
        // The two current emergency contacts ride along so saveContact can resend the slot that is
        // not being edited.
        intent.putExtra("contactOne", contactOne);
        intent.putExtra("contactTwo", contactTwo);
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * 调用Activity的起始方法
     */
    public static void startActivityForNetResult(Fragment fragment, long TypeCode, String title, BaseValidate validator, Bundle params, String defaultValue) {
        // The Fragment variant: the result arrives in the fragment's onActivityResult rather than
        // the host activity's.
        Intent intent = new Intent(fragment.getActivity(), CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("title", title);
        intent.putExtra("requestTypeCode", TypeCode);
        intent.putExtra("EXTRA_REQUEST_CODE", 2002);
        intent.putExtra("default", defaultValue);
        intent.putExtra("param", params);
        fragment.startActivityForResult(intent, 2002);
    }

    public static void startActivityForNetResult(Fragment fragment, long TypeCode, String title, BaseValidate validator, String defaultValue) {
        Intent intent = new Intent(fragment.getActivity(), CommonInputActivity.class);
        intent.putExtra("valid", validator);
        intent.putExtra("title", title);
        intent.putExtra("requestTypeCode", TypeCode);
        intent.putExtra("EXTRA_REQUEST_CODE", 2002);
        intent.putExtra("default", defaultValue);
        fragment.startActivityForResult(intent, 2002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_input);
        validator = (BaseValidate) getIntent().getSerializableExtra("valid");
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        // 0 when the caller gave no code; saveEdit echoes it back unchanged so the caller can tell
        // which field the result belongs to.
        requestTypeCode = getIntent().getLongExtra("requestTypeCode", 0);
        requestCode = getIntent().getIntExtra("EXTRA_REQUEST_CODE", 0);
        initTitleBar(title);
        // 删除按钮只在编辑紧急联系人时显示
        if (title.equals(getString(R.string.phone_binding1_other1)) || title.equals(getString(R.string.phone_binding1_other2))) {
            // The clear button empties the field; saveContact turns empty text into "" for that
            // slot.
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentInput.setText("");
                }
            });
        } else {
            clearButton.setVisibility(View.GONE);
        }

        String defaultString = getIntent().getStringExtra("default");
        // A default value fills the field and the hint is set only when it is empty, so default
        // and hint are never shown together.
        if (!TextUtils.isEmpty(defaultString)) {
            contentInput.setText(defaultString);
            // The whole default is selected, so the first keystroke replaces it instead of
            // appending to it.
            contentInput.selectAll();
        } else {
            contentInput.setHint(hint);
        }
        titleBar.setOnBackClickListener(new View.OnClickListener() { // 设置返回逻辑
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed keeps one exit path that posts the map
                // refresh event.
                onBackPressed();
            }
        });
        titleBar.setRightVisiable(true); // 设置保存逻辑
        titleBar.setRightViewText(getString(R.string.phone_binding1_add));
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: the two contact titles, then the five car-field
                // titles, then everything else. For example, a title equal to mycar_engine_number
                // reaches saveCarInfo, and a team-name title reaches saveEdit.
                if (title.equals(getString(R.string.phone_binding1_other1))
                        || title.equals(getString(R.string.phone_binding1_other2))
                        ) {
                    saveContact(); // 保存紧急联系人
                } else if (title.equals(getString(R.string.mycar_nickname))
                        || title.equals(getString(R.string.mycar_remarks))
                        || title.equals(getString(R.string.mycar_frame_label))
                        || title.equals(getString(R.string.mycar_engine_number))
                        || title.equals(getString(R.string.fragment_addMainCar_cardNumber))) {
                    saveCarInfo();
                } else {
                    saveEdit();// 保存信息
                }
            }
        });
    }

    /**
     * 保存车辆信息
     */
    private void saveCarInfo() {
        // The car id comes from PrefCache under "Primary_carId", with "" as the default. Each
        // branch assigns only the one field being edited before posting.
        if (null == validator) {//车昵称、车备注、车牌号时验证器为null
            UpdatePrimaryCarRequest request = new UpdatePrimaryCarRequest();
            request.CarId = PrefCache.getInstance(activity).getString("Primary_carId", "");
            if (title.equals(getString(R.string.mycar_nickname))) {
                // The checks run in a fixed order. Empty text gives uninput_hint, spaces only (for
                // example "   ") give input_not_null, and only then does StringValidate run, so
                // each failure shows a different toast.
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else if (contentInput.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.CarNickname = contentInput.getText().toString();
            } else if (title.equals(getString(R.string.mycar_remarks))) {
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else if (contentInput.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.CarRemarks = contentInput.getText().toString();
            } else if (title.equals(getString(R.string.fragment_addMainCar_cardNumber))) {
                String carNumber = contentInput.getText().toString();
                // The plate number is checked only by CarNumberValidate, with no separate empty or
                // whitespace check.
                if (!new CarNumberValidate().checkValidate(carNumber)) {
                    Toast.makeText(activity, getString(R.string.toast_please_input_correct_carnumber), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.PlateNumber = carNumber;
            }
            postPrimaryCarData(request);
        } else {//车架号、车发动机
            UpdatePrimaryCarRequest request = new UpdatePrimaryCarRequest();
            request.CarId = PrefCache.getInstance(activity).getString("Primary_carId", "");
            if (validator.checkValidate(contentInput.getText().toString())) {
                if (title.equals(getString(R.string.mycar_frame_label))) {
                    request.FrameNumber = contentInput.getText().toString();
                } else if (title.equals(getString(R.string.mycar_engine_number))) {
                    request.EngineNumber = contentInput.getText().toString();
                }
                postPrimaryCarData(request);
            } else {
                Toast.makeText(activity, R.string.error_check_notValid, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 调用更新车辆信息的接口
     *
     * @param request
     */
    private void postPrimaryCarData(UpdatePrimaryCarRequest request) {
        // Both callbacks close the progress dialog first if it is showing. Failure then falls
        // through to the base callback's handling, and the screen stays open so the user can
        // retry.
        HttpApi.updatePrimaryCar(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(BaseResponseBean result) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // Listeners learn of the change through PrimaryCarUpdateEvent rather than through
                // setResult, which this path never calls.
                EventBus.getDefault().post(new PrimaryCarUpdateEvent());
                finish();
            }
        });
    }

    /**
     * 保存紧急联系人
     */
    private void saveContact() {
        // The request always carries both contacts. The edited slot comes from the input and the
        // other slot from the Intent extras. For example, clearing contact one while contactTwo
        // holds some number sends ContactOne "" and ContactTwo unchanged.
        String contactOne = getIntent().getStringExtra("contactOne");
        String contactTwo = getIntent().getStringExtra("contactTwo");
        ContactAddRequest request = new ContactAddRequest();

        if (title.equals(getString(R.string.phone_binding1_other1))) {
            // Empty input clears the slot without calling the validator, so deleting a contact is
            // always accepted.
            if (TextUtils.isEmpty(contentInput.getText().toString())) {
                request.ContactOne = "";
            } else if (!validator.checkValidate(contentInput.getText().toString())) {
                Toast.makeText(activity, R.string.toast_please_input_correct_number, Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.ContactOne = contentInput.getText().toString();
            }

            request.ContactTwo = contactTwo;
        } else if (title.equals(getString(R.string.phone_binding1_other2))) {
            if (TextUtils.isEmpty(contentInput.getText().toString())) {
                request.ContactTwo = "";
            } else if (!validator.checkValidate(contentInput.getText().toString())) {
                Toast.makeText(activity, R.string.toast_please_input_correct_number, Toast.LENGTH_SHORT).show();
                return;
            } else {
                request.ContactTwo = contentInput.getText().toString();
            }
            request.ContactOne = contactOne;
        }

        // Only onSuccess is overridden, so failures go to the base callback, and the activity
        // stays open.
        HttpApi.addContact(activity, request, new BaseRequestCallback<ContactAddRsp>(activity, true, true) {
            @Override
            public void onSuccess(ContactAddRsp result) {
                if (null != progressDialog && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // "userinfo_change" is the same event that the user-info branch of saveEdit posts,
                // so one listener can refresh after contact or profile edits.
                EventBus.getDefault().post("userinfo_change");
                finish();
            }
        });
    }

    /**
     * 保存用户编辑信息
     */
    private void saveEdit() {
        // This title is checked first. With a valid value and request code 2001 the text goes back
        // to the caller. With a valid value and any other request code, nothing happens and the
        // screen stays open.
        if (title.equals(getString(R.string.addMainCar1))) {
            if (validator.checkValidate(contentInput.getText().toString())) {
                if (requestCode == 2001) {
                    Intent intent = new Intent();
                    intent.putExtra("data_result", contentInput.getText().toString());
                    intent.putExtra("requestTypeCode", requestTypeCode);
                    CommonInputActivity.this.setResult(Activity.RESULT_OK, intent);
                    CommonInputActivity.this.finish();
                }
            } else {
                Toast.makeText(activity, R.string.toast_please_input_correct_carnumber, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 2001) {
            if (validator.checkValidate(contentInput.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra("data_result", contentInput.getText().toString());
                intent.putExtra("requestTypeCode", requestTypeCode);
                CommonInputActivity.this.setResult(Activity.RESULT_OK, intent);
                CommonInputActivity.this.finish();
            } else if (TextUtils.isEmpty(contentInput.getText().toString())) {
                Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                return;
            } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (title.equals(getString(R.string.activity_createTeam_team_name_detail))) {
            UpdateGroupInfoRequest request = new UpdateGroupInfoRequest();
            request.GroupId = getIntent().getStringExtra("GroupId");
            request.GroupName = contentInput.getText().toString();
            request.Description = getIntent().getStringExtra("Description");

            HttpApi.updateGroupInfo(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (null != progressDialog && progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                    // RESULT_OK carries no data. The caller is expected to reload group info on
                    // its own.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else if (title.equals(getString(R.string.activity_createTeam_team_detail_hint))) {
            // The mirror of the team-name branch: GroupName comes from the extras and the input
            // becomes the Description.
            UpdateGroupInfoRequest request = new UpdateGroupInfoRequest();
            request.GroupId = getIntent().getStringExtra("GroupId");
            request.GroupName = getIntent().getStringExtra("GroupName");
            request.Description = contentInput.getText().toString();

            HttpApi.updateGroupInfo(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (null != progressDialog && progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else {
            // Profile fields. Nickname and real name are capped at 20 by String.length(), which
            // counts UTF-16 units, so a 21-character name shows name_input_limit. The address is
            // not capped here.
            UpdateUserInfoRequest request = new UpdateUserInfoRequest();
            if (title.equals(getString(R.string.activity_userinof_nickname))) {
                String name = contentInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else if (name.trim().equals("")) {
                    Toast.makeText(activity, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (contentInput.getText().toString().length() > 20) {
                    Toast.makeText(activity, getString(R.string.name_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.NickName = contentInput.getText().toString();
            } else if (title.equals(getString(R.string.activity_userinfo_name))) {
                String name = contentInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else if (name.trim().equals("")) {
                    Toast.makeText(activity, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (contentInput.getText().toString().length() > 20) {
                    Toast.makeText(activity, getString(R.string.name_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.RealName = contentInput.getText().toString();
            } else if (title.equals(getString(R.string.activity_userinof_address2))) {
                String address = contentInput.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(activity, getString(R.string.uninput_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else if (address.trim().equals("")) {
                    Toast.makeText(activity, getString(R.string.input_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!new StringValidate().checkValidate(contentInput.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.common_input_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                request.Address = contentInput.getText().toString();
            }
            // Success closes the dialog, posts "userinfo_change" and finishes. As in the car path,
            // the caller learns of the change only through EventBus.
            HttpApi.updateUserInfo(activity, request, new BaseRequestCallback<BaseResponseBean>(activity, false, true) {
                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (null != progressDialog && progressDialog.isDialogShowing()) {
                        progressDialog.dismiss();
                    }
                    EventBus.getDefault().post("userinfo_change");
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The 500 ms delay lets the resumed window settle before the keyboard is toggled. Because
        // this is a toggle, each resume flips the keyboard's current visibility rather than
        // forcing it open.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) CommonInputActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any exception from the toggle is only logged, so a keyboard problem never closes
                // the screen.
                try {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
    }
}
