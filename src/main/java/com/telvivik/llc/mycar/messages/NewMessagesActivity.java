package com.telvivik.llc.mycar.messages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRequest;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRsp;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message center. Shows unread badges for system and feedback from prefs, plus the first page of
 * event messages, which are type "2".
 */
public class NewMessagesActivity extends BaseActivity {


    @ViewInject(R.id.tv_msg_system_count)
    TextView tvSystemCount;

    @ViewInject(R.id.tv_msg_feedback_count)
    TextView tvFeedbackCount;

    @ViewInject(R.id.view_line)
    View viewLine;

    @ViewInject(R.id.list_event)
    ListView listEvent;

    private List<NewMessageInfoRsp.Message> messages=new ArrayList<NewMessageInfoRsp.Message>();

    //获取事件消息
    private void getData() {
        // Fetches only the first 20 event messages. This screen does no paging.
        NewMessageInfoRequest request = new NewMessageInfoRequest();
        request.MessageType="2";
        request.PageNo="1";
        request.Size="20";
        HttpApi.getMessageList(activity, request, new BaseRequestCallback<NewMessageInfoRsp>(activity, false, false) {

            @Override
            public void onFailure(HttpException error, String message) {
                super.onFailure(error, message);
            }

            @Override
            public void onSuccess(NewMessageInfoRsp bean) {
                if (bean.Message != null && bean.Message.size() > 0) {
                    // Replaces the list reference. MessageListAdapter reads this field, so it sees
                    // the new list.
                    messages = bean.Message;
                    viewLine.setVisibility(View.VISIBLE);
                    listEvent.setVisibility(View.VISIBLE);
                    listEvent.setAdapter(new MessageListAdapter());
                } else {
                    viewLine.setVisibility(View.GONE);
                    listEvent.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * MessageInfoActivity resets these counts to 0 after a successful fetch. A badge is hidden at
     * 0 or below.
     */
    private void setUnreadCount() {
        int system = PrefCache.getInstance(this).getInt("system_unreadcount", 0);
        int feedback = PrefCache.getInstance(this).getInt("feedback_unreadcount", 0);
        if (system > 0) {
            tvSystemCount.setVisibility(View.VISIBLE);
            tvSystemCount.setText(system + "");
        } else {
            tvSystemCount.setVisibility(View.GONE);
        }
        if (feedback > 0) {
            tvFeedbackCount.setVisibility(View.VISIBLE);
            tvFeedbackCount.setText(feedback + "");
        } else {
            tvFeedbackCount.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessages);
        initTitleBar(getString(R.string.msg_center));

        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setUnreadCount();
        getData();
        // Registered until onDestroy, so posts from MessageInfoActivity reach this screen while it
        // sits in the back stack.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.ll_msg_system, R.id.ll_msg_feedback})
    public void onClick(View v) {
        // The msg_type values "0" and "1" are what MessageInfoActivity checks to pick the title
        // and list.
        Intent intent = new Intent(this, MessageInfoActivity.class);
        switch (v.getId()) {
            case R.id.ll_msg_system:
                intent.putExtra("msg_type", "0");
                break;
            case R.id.ll_msg_feedback:
                intent.putExtra("msg_type", "1");
                break;
        }
        startActivity(intent);
    }

    /**
     * EventBus delivers posted Strings to this method on the main thread. Only
     * "update_unread_count" triggers a redraw.
     */
    public void onEventMainThread(String event) {
        if ("update_unread_count".equals(event)) {
            setUnreadCount();
        }
    }

    private class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call and ignores convertView. Each row shows the
            // message title rather than its text.
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_text, parent, false);
            TextView tvTime = (TextView) parentView.findViewById(R.id.time);
            tvTime.setText(messages.get(position).MessageDate);
            TextView tvText = (TextView) parentView.findViewById(R.id.text);
            tvText.setText(messages.get(position).MessageContent.title);

            // Tapping a row opens its url in WebViewActivity.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startActivity(activity, messages.get(position).MessageContent.url, true, "");
                }
            });

            return parentView;
        }
    }
}
