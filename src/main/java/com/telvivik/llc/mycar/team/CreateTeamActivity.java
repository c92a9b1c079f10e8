/*
 * Screen that collects a team name, description and member count, then sends a create-group
 * request through HttpApi. Name and description are edited on CommonInputActivity, and the
 * returned text is written into whichever view was tapped last, held in clickedView. The member
 * count lives only in peopleNumberText: the add and delete buttons step it, and afterTextChanged
 * pulls it back into range using isVip, which onCreate reads from UserSession. On success it
 * returns RESULT_OK and finishes, which makes MyTeamActivity reload its list.
 */
package com.telvivik.llc.mycar.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.team.bean.CreateGroupRequest;
import com.telvivik.llc.mycar.team.bean.CreateGroupRsp;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.validate.StringValidate;

/**
 * Class: CreateTeamActivity Description: 创建组队页面
 * 
 */
public class CreateTeamActivity extends BaseActivity implements
		TextWatcher {

	@ViewInject(R.id.et_createTeamActivity_name)
	private TextView nameText;
	@ViewInject(R.id.et_createTeamActivity_detail)
	private TextView detailText;
	@ViewInject(R.id.tv_createTeamActivity_peopleNumber)
	private TextView peopleNumberText;
	@ViewInject(R.id.iv_createTeamActivity_agare)
	private ImageView agreeImage;
	@ViewInject(R.id.btn_createTeamActivity_create)
	private Button createButton;
	@ViewInject(R.id.tv_unvip_hint)
	private TextView unvipHintText;

	/**
	 * Target for the text returned by the input screen; set by the name and detail clicks just
	 * before that screen is launched.
	 */
	private TextView clickedView;
	/**
	 * Read once in onCreate; it decides whether the member cap is 3 or 20.
	 */
	private boolean isVip = false;
	/**
	 * Starts checked, so SharedProtocol is 1 unless the checkbox is tapped an odd number of times.
	 */
	private boolean agreed = true;

	/**
	 * Returns 0 when the text is empty or not an integer, which afterTextChanged then raises to
	 * the minimum of 2.
	 */
	private int getPeopleNumber() {
		int number = 0;
		try {
			number = Integer.parseInt(peopleNumberText.getText().toString());
		} catch (Exception e) {
		}
		return number;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Setting the text here fires afterTextChanged again, but the new value is already in
		// range, so it stops after one extra pass. Example: a non-VIP at 3 taps add, the text
		// becomes "4", and it is reset to "3"; a parse failure reads as 0 and becomes "2".
		if (getPeopleNumber() < 2) {
			peopleNumberText.setText("2");
		} else if (!isVip && getPeopleNumber() > 3) {
			// 如果不为vip
			peopleNumberText.setText("3");
		} else if (isVip && getPeopleNumber() > 20) {
			// 如果为vip
			peopleNumberText.setText("20");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 2001 is copied; the text goes into whichever field
		// clickedView points to.
		if (requestCode == 2001 && resultCode == RESULT_OK) {
			clickedView
					.setText(data.getStringExtra("data_result"));
		}
	}

	@OnClick({ R.id.et_createTeamActivity_name,
			R.id.et_createTeamActivity_detail, R.id.btn_add, R.id.btn_delete,
			R.id.sharePro, R.id.iv_createTeamActivity_agare,
			R.id.btn_createTeamActivity_create })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_createTeamActivity_name: // 组队名称编辑按钮
			// The tapped view is remembered before launching so onActivityResult knows which field
			// to fill.
			clickedView = (TextView) view;
			CommonInputActivity.startActivityForInputResult(activity,
					view.getId(), nameText.getHint().toString(),
					new StringValidate(), clickedView.getText().toString());
			break;
		case R.id.btn_delete: // 减少组队人数
			// Going from 2 to 1 is allowed here; afterTextChanged immediately puts the count back
			// to 2.
			peopleNumberText.setText(String.valueOf(getPeopleNumber() - 1));

			break;
		case R.id.btn_add: // 增加组队人数
			// Passing the cap (3, or 20 for VIP) is likewise undone by afterTextChanged.
			peopleNumberText.setText(String.valueOf(getPeopleNumber() + 1));
			break;
		case R.id.et_createTeamActivity_detail: // 组队描述编辑按钮
			// Same flow as the name field, with clickedView now pointing at the description.
			clickedView = (TextView) view;
			CommonInputActivity.startActivityForInputResult(activity,
					view.getId(), detailText.getHint().toString(),
					new StringValidate(), clickedView.getText().toString());
			break;
		case R.id.sharePro: // 点击链接-- 数据共享协议
			// Builds the data-sharing page URL from a fixed base plus query parameters for
			// language, user id and session id.
			WebViewActivity.startActivity(activity, (new StringBuilder(
					"https://wx.carapp.example/webapp/")).append("info/dataShare.do?").append(
					"Language=" + HttpApi.getLanguageCode(activity)).append(
					"&UserId="
							+ UserSession.getUserID(activity)).append(
					"&SessionId="
							+ UserSession.getSessionID(activity)).toString(),
					true, getString(R.string.activity_createTeam_team_dataShare));
			break;
		case R.id.iv_createTeamActivity_agare: // 勾选协议按钮
			// Unchecking also greys out the create button and makes it unclickable; checking again
			// restores both.
			agreed = !agreed; // 更改勾选状态
			if (agreed) { // 如果勾选
				agreeImage.setImageResource(R.drawable.ic_square_select); // 切换图片
				createButton.setClickable(true);
				createButton.setTextColor(getResources().getColor(
						R.color.body_text_white));
			} else { // 没有勾选
				agreeImage.setImageResource(R.drawable.ic_square); // 切换图片
				createButton.setClickable(false);
				createButton
						.setTextColor(getResources().getColor(R.color.gray));
			}
			
			break;
		case R.id.btn_createTeamActivity_create: // 点击按钮创建组队
			// The request is filled before validation; only the name must be non-empty, while the
			// description may be empty.
			CreateGroupRequest request = new CreateGroupRequest();
			request.GroupName = nameText.getText().toString();
			request.GroupNum = getPeopleNumber();
			request.Introduce = detailText.getText().toString();
			request.SharedProtocol = agreed ? 1 : 0;
			if(TextUtils.isEmpty(request.GroupName)){
				Toast.makeText(activity, getString(R.string.activity_createTeam_team_name_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			// Both callbacks dismiss the progress dialog themselves, if it is showing, before
			// doing anything else.
			HttpApi.createGroup(activity, request,
					new BaseRequestCallback<CreateGroupRsp>(activity, true, true) {
						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null
									&& progressDialog.isDialogShowing()) {
								progressDialog.dismiss();
							}
							super.onFailure(error, msg);
						}

						@Override
						public void onSuccess(CreateGroupRsp response) {
							if (progressDialog != null
									&& progressDialog.isDialogShowing()) {
								progressDialog.dismiss();
							}
							// RESULT_OK is what MyTeamActivity.onActivityResult checks before
							// reloading its group list.
							setResult(RESULT_OK);
							finish();
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		initTitleBar(getString(R.string.activity_createTeam_team_title));
		// Clamping only starts with the first change after this listener is attached; the initial
		// layout text is not checked.
		peopleNumberText.addTextChangedListener(this);
		isVip = UserSession.isVIP(activity);
		// Non-VIP users see the hint text explaining the lower member cap.
		if (!isVip) {
			unvipHintText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
