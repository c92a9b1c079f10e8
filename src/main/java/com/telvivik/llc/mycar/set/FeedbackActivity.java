/*
 * Shows a feedback conversation and lets the user send replies and edit contact details. onCreate
 * sets the layout and title bar, then initView builds the agent object, takes the conversation
 * from it, fills the four contact labels from the stored map, and wires up the send button, the
 * contact link and pull-to-refresh. Sending appends to the conversation, redraws the list and
 * calls sync, whose callback stops the refresh spinner and redraws again. The contact popup writes
 * non-blank fields back into the label views and the stored map. ReplyAdapter reads rows straight
 * from conversation.a() on every call, so notifyDataSetChanged is enough to show new entries.
 */
package com.telvivik.llc.mycar.set;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.utils.KeyboardUtils;
import com.umeng.fb.b_2;
import com.umeng.fb.c.b;
import com.umeng.fb.c.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 吐槽、意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * 回复控件
	 */
	@ViewInject(R.id.fb_send_content)
	private EditText contentEdit;
	@ViewInject(R.id.fb_send_btn)
	private Button sendButton;
	@ViewInject(R.id.fb_reply_refresh)
	private SwipeRefreshLayout replyRefresh;
	@ViewInject(R.id.fb_reply_list)
	private ListView replyList;

	/**
	 * 完善联系方式
	 */
	@ViewInject(R.id.tv_perfect)
	private TextView perfectView;
	@ViewInject(R.id.tv_qq)
	private TextView qqView;
	@ViewInject(R.id.tv_phone)
	private TextView phoneView;
	@ViewInject(R.id.tv_email)
	private TextView emailView;
	@ViewInject(R.id.tv_other)
	private TextView otherView;

	private com.umeng.fb.a_2 feedbackAgent;
	/**
	 * Shared by the send handler, sync and ReplyAdapter, so it must be set before the adapter is
	 * attached or the list asks for a count.
	 */
	private com.umeng.fb.c.a conversation;
	private ReplyAdapter replyAdapter;

	// 完善联系方式输入框
	private EditText qqEdit;
	private EditText phoneEdit;
	private EditText emailEdit;
	private EditText otherEdit;

	// 联系方式
	private String qqContact;
	private String phoneContact;
	private String emailContact;
	private String otherContact;

	/**
	 * 初始化控件
	 */
	private void initView() {
		feedbackAgent = new com.umeng.fb.a_2(this);
		conversation = feedbackAgent.c();// 获取对话
		replyAdapter = new ReplyAdapter();
		// ListView.setAdapter calls getCount at once, which reads conversation, so this order
		// matters.
		replyList.setAdapter(replyAdapter);

		// 显示联系方式
		d userInfo = feedbackAgent.d();
		// A key is copied only when its value is non-empty, so a blank key leaves both its label
		// and its field untouched. For example, {qq="", phone="123"} fills only the phone label
		// and leaves qqContact null.
		if (userInfo != null) {
			Map<String, String> contact = userInfo.c();
			if (!TextUtils.isEmpty(contact.get("qq"))) {
				qqContact = contact.get("qq");
				qqView.setText(getString(R.string.feedback_qq) + qqContact);
			}
			if (!TextUtils.isEmpty(contact.get("phone"))) {
				phoneContact = contact.get("phone");
				phoneView.setText(getString(R.string.feedback_tel)
						+ phoneContact);
			}

			if (!TextUtils.isEmpty(contact.get("email"))) {
				emailContact = contact.get("email");
				emailView.setText(getString(R.string.feedback_email)
						+ emailContact);
			}

			if (!TextUtils.isEmpty(contact.get("other"))) {
				otherContact = contact.get("other");
				otherView.setText(getString(R.string.feedback_other)
						+ otherContact);
			}
		}

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentString = contentEdit.getText().toString();
				// The box is cleared even when the text is empty. The list is redrawn before sync
				// so the new entry shows without waiting for the callback.
				contentEdit.getEditableText().clear();// 清空输入框
				if (!TextUtils.isEmpty(contentString)) {
					KeyboardUtils.closeSoftKeyboard(FeedbackActivity.this);// 关闭键盘
					conversation.addUserReply(contentString);
					replyAdapter.notifyDataSetChanged();
					sync();
				}
			}
		});

		// 完善联系方式
		perfectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perfectDialog();
			}
		});

		// The spinner started by this gesture is stopped only inside onReceiveDevReply.
		replyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sync();
			}
		});
	}

	/**
	 * 完善联系方式对话框
	 */
	private void perfectDialog() {
		final View view = View.inflate(this, R.layout.dialog_feedback, null);
		// The last argument makes the popup focusable, which its EditTexts need in order to
		// receive typed text.
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// These fields are reassigned each time the popup opens, so the confirm handler reads the
		// boxes of the popup now on screen, prefilled with the saved values.
		qqEdit = (EditText) view.findViewById(R.id.ev_qq);
		qqEdit.setText(qqContact);
		phoneEdit = (EditText) view.findViewById(R.id.ev_tel);
		phoneEdit.setText(phoneContact);
		emailEdit = (EditText) view.findViewById(R.id.ev_email);
		emailEdit.setText(emailContact);
		otherEdit = (EditText) view.findViewById(R.id.ev_other);
		otherEdit.setText(otherContact);

		// The root view fills the screen, so a tap that no child handles closes the popup without
		// saving.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Starts from the stored object when there is one, or from a new instance
						// otherwise. It then edits the map from its c() and sets the object back
						// on the agent.
						d userInfo = feedbackAgent
								.d();
						if (userInfo == null) {
							userInfo = new d();
						}
						Map<String, String> contact = userInfo.c();

						// A trimmed, non-blank box updates the field, the map and the label. A
						// blank box leaves all three as they were, so emptying the email box keeps
						// the old email.
						if (!TextUtils.isEmpty(qqEdit.getText().toString()
								.trim())) {
							qqContact = qqEdit.getText().toString().trim();
							contact.put("qq", qqContact);
							qqView.setText(getString(R.string.feedback_qq)
									+ qqContact);
						}
						if (!TextUtils.isEmpty(phoneEdit.getText().toString()
								.trim())) {
							phoneContact = phoneEdit.getText().toString().trim();
							contact.put("phone", phoneContact);
							phoneView.setText(getString(R.string.feedback_tel)
									+ phoneContact);
						}
						if (!TextUtils.isEmpty(emailEdit.getText().toString()
								.trim())) {
							emailContact = emailEdit.getText().toString()
									.trim();
							contact.put("email", emailContact);
							emailView.setText(getString(R.string.feedback_email)
									+ emailContact);
						}
						if (!TextUtils.isEmpty(otherEdit.getText().toString()
								.trim())) {
							otherContact = otherEdit.getText().toString().trim();
							contact.put("other", otherContact);
							otherView.setText(getString(R.string.feedback_other)
									+ otherContact);
						}
						userInfo.setContact(contact);
						feedbackAgent
								.setUserInfo(userInfo);
						// feedbackAgent.e() runs on a new thread so this UI-thread handler does
						// not wait for it, and the popup is dismissed right away.
						new Thread(new Runnable() {
							@Override
							public void run() {
								feedbackAgent
										.e();
							}
						}).start();
						popupWindow.dismiss();
					}
				});
		// A non-null background lets the popup close on outside touches and the back key on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * 数据同步<br />
	 * 同步当前对话内容，并获取新回复
	 */
	private void sync() {
		// onSendUserReply does nothing; the redraw happens only when onReceiveDevReply is called.
		conversation.sync(new b_2() {
			@Override
			public void onSendUserReply(List<b> replies) {
			}

			@Override
			public void onReceiveDevReply(List<b> devReplys) {
				replyRefresh.setRefreshing(false);// 停止刷新
				replyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleBar(getString(R.string.set_feedback));
		titleBar.setLeftViewBack();
		titleBar.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// initView comes last so the content view and title bar it relies on are already set.
		initView();
	}

	// 反馈回复适配器
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list is read fresh on each call rather than cached, so entries added by the send
			// handler or by sync appear after notifyDataSetChanged.
			return conversation.a().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.a().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyHolder holder;
			b r = conversation.a().get(position);
			// Rows are recycled: a new row inflates item_feedback and stores its holder as the
			// tag, while a reused row gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(FeedbackActivity.this).inflate(
						R.layout.item_feedback, null);
				holder = new ReplyHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ReplyHolder) convertView.getTag();
			}

			// Only the exact value "dev_reply" gets the developer label; any other value, null
			// included, is labelled as the user.
			if ("dev_reply".equals(r.c)) {// 开发者
				holder.personView
						.setText(getString(R.string.feedback_developer));
			} else {
				// 我
				holder.personView.setText(getString(R.string.feedback_me));
			}
			holder.contentView.setText(r.a);
			// new Date(long) takes milliseconds since the 1970 epoch in UTC, and the pattern
			// prints it in the device time zone with a 24-hour clock and zero-padded fields.
			Date date = new Date(r.f);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.dateView.setText(sdf.format(date));
			return convertView;
		}

		class ReplyHolder {
			@ViewInject(R.id.tv_person)
			TextView personView;
			@ViewInject(R.id.tv_content)
			TextView contentView;
			@ViewInject(R.id.iv_date)
			TextView dateView;

			/**
			 * ViewUtils.inject fills the three annotated fields from the given row, so the holder
			 * must be built after the row is inflated.
			 */
			public ReplyHolder(View view) {
				ViewUtils.inject(this, view);
			}
		}
	}

}
