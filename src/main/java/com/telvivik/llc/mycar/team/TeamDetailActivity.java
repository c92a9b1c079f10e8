/*
 * Loads one team's details from the server and lets the user edit, prune or leave it. onCreate
 * reads the team from the intent and picks which of the exit and dissolve buttons is visible;
 * getGroupDetail then fetches GroupDetailRsp, and showDetail redraws every field and member row
 * from it. Each change (a saved edit or a removed member) refetches the whole detail, so the
 * screen is only ever drawn from the latest response. Removing a member, exiting and dissolving
 * all pass through confirm first.
 */
package com.telvivik.llc.mycar.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.team.bean.DissolutionGroupRequest;
import com.telvivik.llc.mycar.team.bean.ExitGroupRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRequest;
import com.telvivik.llc.mycar.team.bean.GroupDetailRsp;
import com.telvivik.llc.mycar.team.bean.GroupListRsp;
import com.telvivik.llc.mycar.team.bean.RemoveGroupRequest;
import com.telvivik.llc.utils.CommonInputActivity;
import com.telvivik.llc.view.CommonDialog;

import de.greenrobot.event.EventBus;

/**
 * Class: TeamDetailActivity Description: 组队详情. Shows GroupDetail of one team. Name and
 * description are edited through CommonInputActivity (UpdateGroupInfo); the creator may remove
 * members and dissolve the team, the others may exit it. Edits post "group_detail_change"; exit and
 * dissolve return RESULT_OK.
 */
public class TeamDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_teamDetail_name)
	private TextView nameText;
	@ViewInject(R.id.tv_teamDetail_detail)
	private TextView detailText;
	@ViewInject(R.id.tv_teamDetail_number)
	private TextView numberText;
	@ViewInject(R.id.tv_teamDetail_creator)
	private TextView creatorText;
	@ViewInject(R.id.ll_teamDetail_members)
	private LinearLayout membersLayout;
	@ViewInject(R.id.btn_teamDetail_exit)
	private Button exitButton;
	@ViewInject(R.id.btn_teamDetail_dissolve)
	private Button dissolveButton;

	/**
	 * Team handed in through the "group" extra and set in onCreate before the first request; its
	 * GroupId keys every request, and isCreate() decides the creator-only controls.
	 */
	private GroupListRsp group;

	/**
	 * The team goes in as a Serializable extra under "group", the key onCreate reads back; the
	 * caller's requestCode is how it recognises the RESULT_OK that LeaveCallback returns.
	 */
	public static void startActivityForResult(Activity activity,
			GroupListRsp group, int requestCode) {
		Intent intent = new Intent(activity, TeamDetailActivity.class);
		intent.putExtra("group", group);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Exit and dissolve both end this user's membership, so the caller reloads its list.
	 */
	private class LeaveCallback extends BaseRequestCallback<BaseResponseBean> {

		LeaveCallback() {
			super(TeamDetailActivity.this, true, true);
		}

		@Override
		public void onSuccess(BaseResponseBean response) {
			// The result is set before finish so that it reaches the caller's onActivityResult.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Asks before a request that cannot be undone; OK runs it.
	 */
	private void confirm(String title, final Runnable request) {
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setTexts(title, null, getString(R.string.action_cancel),
				getString(R.string.action_ok));
		dialog.setIconRes(R.drawable.ic_dialog_hint);
		// The negative listener is empty, so Cancel only closes the dialog and nothing is sent.
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
			@Override
			public void onPositiveButtonClick() {
				request.run();
			}

			@Override
			public void onNegativeButtonClick() {
			}
		});
		dialog.show();
	}

	/**
	 * CommonInputActivity sends UpdateGroupInfo itself for the two team titles, taking the other
	 * field from the GroupName / Description extras, and returns RESULT_OK.
	 */
	private void editGroupInfo(int title, String value) {
		// Both name and description are sent with the views' current text, so the editor can
		// change one field and resend the other unchanged; 2002 serves as both the extra and the
		// request code.
		Intent intent = new Intent(activity, CommonInputActivity.class);
		intent.putExtra("title", getString(title));
		intent.putExtra("default", value);
		intent.putExtra("EXTRA_REQUEST_CODE", 2002);
		intent.putExtra("GroupId", group.GroupId);
		intent.putExtra("GroupName", nameText.getText().toString());
		intent.putExtra("Description", detailText.getText().toString());
		startActivityForResult(intent, 2002);
	}

	private void getGroupDetail() {
		// Keyed by the passed-in team's GroupId and RQCode; on success showDetail replaces
		// everything shown, so calling this again is a full refresh.
		GroupDetailRequest request = new GroupDetailRequest();
		request.GroupId = group.GroupId;
		request.RQCode = group.RQCode;
		HttpApi.getGroupDetail(activity, request,
				new BaseRequestCallback<GroupDetailRsp>(activity, true, true) {
					@Override
					public void onSuccess(GroupDetailRsp response) {
						showDetail(response);
					}
				});
	}

	private void showDetail(GroupDetailRsp detail) {
		// After an edit, the title bar follows the server's name rather than the one given to
		// initTitleBar in onCreate.
		titleBar.setTitle(detail.GroupName);
		nameText.setText(detail.GroupName);
		detailText.setText(detail.Introduce);
		// The format string takes GroupNum2 as its first argument and GroupNum1 as its second;
		// keep that order if the string resource changes.
		numberText.setText(getString(R.string.addTeamDialog2, detail.GroupNum2,
				detail.GroupNum1));
		creatorText.setText(getString(R.string.addTeamDialog1, detail.CreateName));
		// The old rows are cleared first so that a refetch does not append a second copy; when
		// GroupMember is null, the member area stays empty.
		membersLayout.removeAllViews();
		if (detail.GroupMember == null) {
			return;
		}
		for (final GroupDetailRsp.GroupMember member : detail.GroupMember) {
			View row = View.inflate(activity, R.layout.item_team_member, null);
			((TextView) row.findViewById(R.id.tv_teamMember_name))
					.setText(member.MemberName);
			View removeButton = row.findViewById(R.id.btn_remove);
			// The creator may remove every member but himself.
			if (group.isCreate()
					&& !TextUtils.equals(member.MemberId, UserSession.getUserID(activity))) {
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog title is the button's own text plus the member's name; each
						// row's listener captures its own final member, so it removes only that
						// member.
						confirm(((TextView) v).getText() + " " + member.MemberName,
								new Runnable() {
									@Override
									public void run() {
										removeMember(member.MemberId);
									}
								});
					}
				});
			} else {
				removeButton.setVisibility(View.GONE);
			}
			membersLayout.addView(row);
		}
	}

	/**
	 * Sends the team's GroupId with the member as PersonId; on success it posts
	 * "group_detail_change" for other subscribers, then refetches so the removed row disappears.
	 */
	private void removeMember(String memberId) {
		RemoveGroupRequest request = new RemoveGroupRequest();
		request.GroupId = group.GroupId;
		request.PersonId = memberId;
		HttpApi.removeGroup(activity, request,
				new BaseRequestCallback<BaseResponseBean>(activity, true, true) {
					@Override
					public void onSuccess(BaseResponseBean response) {
						EventBus.getDefault().post("group_detail_change");
						getGroupDetail();
					}
				});
	}

	/**
	 * Only resultCode is checked, so any child activity that returns RESULT_OK here causes the
	 * post and a refetch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK comes from CommonInputActivity once the team info was saved.
		if (resultCode == RESULT_OK) {
			EventBus.getDefault().post("group_detail_change");
			getGroupDetail();
		}
	}

	@OnClick({ R.id.ll_teamDetail_name, R.id.ll_teamDetail_detail,
			R.id.btn_teamDetail_exit, R.id.btn_teamDetail_dissolve })
	public void onClick(View view) {
		// The name and description rows open the editor with the current text as its default; exit
		// and dissolve each ask first, then send their request with a LeaveCallback, which closes
		// this screen on success.
		switch (view.getId()) {
		case R.id.ll_teamDetail_name:
			editGroupInfo(R.string.activity_createTeam_team_name_detail,
					nameText.getText().toString());
			break;
		case R.id.ll_teamDetail_detail:
			editGroupInfo(R.string.activity_createTeam_team_detail_hint,
					detailText.getText().toString());
			break;
		case R.id.btn_teamDetail_exit:
			confirm(exitButton.getText().toString(), new Runnable() {
				@Override
				public void run() {
					ExitGroupRequest request = new ExitGroupRequest();
					request.GroupId = group.GroupId;
					HttpApi.exitGroup(activity, request, new LeaveCallback());
				}
			});
			break;
		case R.id.btn_teamDetail_dissolve:
			confirm(dissolveButton.getText().toString(), new Runnable() {
				@Override
				public void run() {
					DissolutionGroupRequest request = new DissolutionGroupRequest();
					request.GroupId = group.GroupId;
					HttpApi.dissolveGroup(activity, request, new LeaveCallback());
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
		setContentView(R.layout.activity_team_detail);
		// The team must be in the intent: group.GroupName and group.isCreate() are read right
		// after this without a null check.
		group = (GroupListRsp) getIntent().getSerializableExtra("group");
		initTitleBar(group.GroupName);
		// Only the creator may dissolve the team; the others may only exit it.
		dissolveButton.setVisibility(group.isCreate() ? View.VISIBLE : View.GONE);
		exitButton.setVisibility(group.isCreate() ? View.GONE : View.VISIBLE);
		// First fetch; until it returns, only the title taken from the passed team is shown.
		getGroupDetail();
	}
}
