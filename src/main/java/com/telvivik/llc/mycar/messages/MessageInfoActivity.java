package com.telvivik.llc.mycar.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.messages.bean.NewGetMessageRsp;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRequest;
import com.telvivik.llc.mycar.messages.bean.NewMessageInfoRsp;
import com.telvivik.llc.utils.prefs.PrefCache;
import com.telvivik.llc.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list for one message type. "0" means system and every other value means feedback. Pages
 * hold 20 messages each.
 */
public class MessageInfoActivity extends BaseActivity {

    @ViewInject(R.id.lv)
    private PullToRefreshListView lvMessages;

    /**
     * Set true by pull-down and false by pull-up. Only a pull-up load with page above 1 scrolls to
     * the last row.
     */
    private boolean refreshing = false;

    /**
     * Only grows, on pull-up. A pull-down reload requests page 1 without resetting this counter.
     */
    private int pageNo = 1;

    private String messageType;

    private NewMessageAdapter adapter;

    private List<NewMessageInfoRsp.Message> messages = new ArrayList<NewMessageInfoRsp.Message>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageinfo);

        messageType = getIntent().getStringExtra("msg_type");

        if (messageType.equals("0")) {
            initTitleBar(getString(R.string.msg_system));
        } else {
            initTitleBar(getString(R.string.msg_feedback));
        }

        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();

        getMessageFromNet(pageNo);
    }

    private void getMessageFromNet(final int page) {
        //加载某一页数据，可显示进度条
        final NewMessageInfoRequest request = new NewMessageInfoRequest();
        request.PageNo = page + "";
        boolean showDialog = true;
        // Later pages send the id of the last message already held. This needs a non-empty list,
        // which holds because pull-up is only enabled after a full page has arrived.
        if (page != 1) {
            request.LastMessageID = messages.get(messages.size() - 1).MessageId;
            showDialog = false;
        }
        // Must stay in step with the 20 compared in onSuccess, or the end-of-list check breaks.
        request.Size = "20";
        request.MessageType = messageType;
        HttpApi.getMessageList(activity, request, new BaseRequestCallback<NewMessageInfoRsp>(activity, showDialog, true) {

            @Override
            public void onFailure(HttpException error, String message) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                lvMessages.onRefreshComplete();
                super.onFailure(error, message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                lvMessages.onRefreshComplete();
                Gson mGson = new Gson();
                NewGetMessageRsp getRsp = mGson.fromJson(responseInfo.result, NewGetMessageRsp.class);
                if (getRsp.isOK()) {
                    //设置消息为已读
                    if (messageType.equals("0")) {
                        // Any successful fetch marks this type as read. The posted event makes the
                        // message center redraw its badges.
                        PrefCache.getInstance(activity).storePref("system_unreadcount", 0);
                    } else if (messageType.equals("1")) {
                        PrefCache.getInstance(activity).storePref("feedback_unreadcount", 0);
                    }
                    EventBus.getDefault().post("update_unread_count");


                    // An empty page returns early without calling super.onSuccess and leaves the
                    // pull mode unchanged.
                    if (getRsp.getData().Message == null || getRsp.getData().Message.size() <= 0) {
                        return;
                    }
                    List<NewMessageInfoRsp.Message> messageNew = getRsp.getData().Message;
                    messages.addAll(messageNew);
                    // A page shorter than 20 means no more pages, so pull-up is turned off. For
                    // example, 13 messages leave only PULL_FROM_START.
                    if (messageNew.size() < 20) {
                        lvMessages.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lvMessages.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // A new adapter is built over the same growing list, which resets the scroll
                    // position. That is why pull-up loads jump to the end below.
                    adapter = new NewMessageAdapter(activity, messages, messageType);
                    lvMessages.setAdapter(adapter);
                    if (!refreshing) {
                        if (page != 1) {
                            int total = lvMessages.getRefreshableView().getCount();
                            lvMessages.getRefreshableView().setSelection(total - 1);
                        }
                    }
                }
                super.onSuccess(responseInfo);
            }

            @Override
            public void onSuccess(NewMessageInfoRsp bean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initView() {
        // Pull-up stays off until a full page arrives.
        lvMessages.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        EmptyView emptyView = new EmptyView(activity, getString(R.string.no_message));
        lvMessages.setEmptyView(emptyView);

        lvMessages.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                refreshing = true;

                // 如果当前集合中没有消息，则重新加载第一页的消息
                if (messages.size() <= 0) {
                    getMessageFromNet(1);
                } else {
                    lvMessages.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // 翻页时，请求服务端的下一页的信息，且将新获得的消息条目添加到集合之后
                ++pageNo;
                getMessageFromNet(pageNo);
            }
        });

        adapter = new NewMessageAdapter(this, messages, messageType);
        lvMessages.setAdapter(adapter);
    }
}
