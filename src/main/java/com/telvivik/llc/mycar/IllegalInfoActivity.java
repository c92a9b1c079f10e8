/*
 * Lists peccancy records fetched through HttpApi.getPeccancyList in a swipe-menu list and lets the
 * user delete a record or mark it handled. initView starts the fetch and installs the swipe menu.
 * When the fetch returns, the response list replaces peccancyList and a fresh PeccancyAdapter is
 * bound, or the empty view is shown if nothing came back. A menu tap turns the row's record into
 * an UpdatePeccancyRequest; once the server accepts it, handlePeccancy reloads the whole list and
 * posts a PeccancyChangedEvent. Each row's view type comes from its record's state and decides
 * which menu PeccancyMenuCreator builds for it.
 */
package com.telvivik.llc.mycar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseActivity;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.base.BaseResponseBean;
import com.telvivik.llc.event.PeccancyChangedEvent;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.mycar.bean.PeccancyListRsp;
import com.telvivik.llc.mycar.bean.UpdatePeccancyRequest;
import com.telvivik.llc.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IllegalInfoActivity extends BaseActivity {

    @ViewInject(R.id.illegalListView)
    private SwipeMenuListView illegalListView;
    @ViewInject(R.id.tv_empty)
    private TextView emptyView;

    /**
     * Rows on screen, menu taps and view types are all read from this list by position. Each
     * successful fetch replaces the reference with the response list itself, and it stays empty
     * until the first fetch returns.
     */
    private List<PeccancyListRsp> peccancyList = new ArrayList<PeccancyListRsp>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_info);
        // Injection must come after setContentView so the @ViewInject fields find their views,
        // because initView below uses them at once.
        ViewUtils.inject(this);
        initTitleBar(getString(R.string.mycar_illegal_title));
        titleBar.setLeftViewBack();
        // The title-bar back button goes through onBackPressed, so both ways of leaving post the
        // same refresh event.
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    @Override
    public void onBackPressed() {
        // The plain string event is posted before finish on every exit, so subscribers to that
        // string hear of it each time the screen is left.
        EventBus.getDefault().post("refresh_map_data");
        finish();
    }

    private void initView() {
        // The fetch is asynchronous, but the menu creator is installed synchronously, so the swipe
        // menu is ready before any adapter is bound.
        initListView();
        initSwipeMenuListView();
    }

    private void initListView() {
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpApi.getPeccancyList(this, requestBean, new BaseRequestCallback<List<PeccancyListRsp>>(this, true, true) {

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is dismissed before the base failure handling runs.
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(List<PeccancyListRsp> peccancyListRsps) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // For example, three returned records give a three-row adapter, while zero records
                // hide the list and show the empty view instead.
                if (peccancyListRsps.size() > 0) {
                    peccancyList = peccancyListRsps;
                    // A new adapter is built on every success, so the adapter field always wraps
                    // the latest list.
                    adapter = new PeccancyAdapter(IllegalInfoActivity.this.activity, peccancyList);
                    illegalListView.setAdapter(adapter);
                } else {
                    illegalListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initSwipeMenuListView() {
        PeccancyMenuCreator creator = new PeccancyMenuCreator(this);
        illegalListView.setMenuCreator(creator);
        illegalListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                UpdatePeccancyRequest request = new UpdatePeccancyRequest();
                // The position indexes peccancyList directly, which lines up with the rows because
                // the adapter wraps that same list.
                request.PeccancyId = peccancyList.get(position).PeccancyId;
                // item type 1 = delete, 2 = mark as handled
                if (menu.getMenuItem(index).l() == 1) {
                    // A value of 1 from the tapped item sends state 2, and a value of 2 sends
                    // state 1. Any other value leaves PeccancyState unset here before the request
                    // is sent.
                    request.PeccancyState = 2;
                } else if (menu.getMenuItem(index).l() == 2) {
                    request.PeccancyState = 1;
                }
                handlePeccancy(request);
                return false;
            }
        });
    }

    private void handlePeccancy(UpdatePeccancyRequest request) {
        HttpApi.updatePeccancy(this, request, new BaseRequestCallback<BaseResponseBean>(this, true, true) {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean) {
                if (progressDialog != null && progressDialog.isDialogShowing()) {
                    progressDialog.dismiss();
                }
                // This starts a fresh fetch and reinstalls the menu creator. The new data arrives
                // later, so the notify call below only redraws the current adapter until the fetch
                // binds a new one.
                initView();
                adapter.notifyDataSetChanged();
                // The event is posted as soon as the update succeeds, without waiting for the
                // reload to finish.
                EventBus.getDefault().post(new PeccancyChangedEvent());
            }
        });
    }

    private PeccancyAdapter adapter;
    /**
     * Renders one row per record. Rows in state 1 show the handled tag and use the dimmer text
     * colour; every other state hides the tag and uses the darker colour.
     */
    private class PeccancyAdapter extends BaseAdapter {

        private List<PeccancyListRsp> items = new ArrayList<PeccancyListRsp>();

        private Context context;

        /**
         * One holder is created per inflated row and stored in the view's tag, so recycled rows
         * skip the view lookups.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_illegal_time)
            public TextView timeView;
            @ViewInject(R.id.tv_illegal_address)
            public TextView addressView;
            @ViewInject(R.id.tv_illegal_score)
            public TextView scoreView;
            @ViewInject(R.id.tv_illegal_action)
            public TextView actionView;
            @ViewInject(R.id.tv_illegal_pay)
            public TextView payView;
            @ViewInject(R.id.tv_illegal_handled)
            public TextView handledView;
        }

        public PeccancyAdapter(Context context, List<PeccancyListRsp> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the records carry no id used here.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There are two types to match getItemViewType's values 0 and 1, so the swipe menu can
            // differ by row kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A record in state 0 gets type 1, which gives the handle-and-delete menu. State 1 or
            // any other value gets type 0, the delete-only menu. This reads peccancyList, which
            // each fetch makes the same list as items.
            return peccancyList.get(position).PeccancyState == 0 ? 1 : (
                    peccancyList.get(position).PeccancyState == 1 ? 0 : 0
            );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflation and injection happen only for new rows; a recycled row's holder comes back
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_illegal_info, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PeccancyListRsp rsp = items.get(position);
            // Both branches set every colour and the tag's visibility, because a recycled row may
            // still carry the previous record's styling.
            if (rsp.PeccancyState == 1) {
                holder.handledView.setVisibility(View.VISIBLE);
                holder.timeView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                holder.addressView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                holder.scoreView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                holder.payView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
                holder.actionView.setTextColor(getResources().getColor(R.color.body_text_dark_3));
            } else {
                holder.handledView.setVisibility(View.GONE);
                holder.timeView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                holder.addressView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                holder.scoreView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                holder.payView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
                holder.actionView.setTextColor(getResources().getColor(R.color.body_text_dark_1));
            }

            // Each line is a label from string resources followed by the record's field value.
            holder.timeView.setText(getString(R.string.mycar_illegal_time) + rsp.PeccancyTime);
            holder.addressView.setText(getString(R.string.mycar_illegal_address) + rsp.PeccancyAdd);
            holder.scoreView.setText(getString(R.string.mycar_illegal_score) + rsp.DeductionScore + "");
            holder.payView.setText(getString(R.string.mycar_illegal_pay) + rsp.Fined + "");
            holder.actionView.setText(getString(R.string.mycar_illegal_action) + rsp.PeccancyEvent);
            return convertView;
        }
    }

    /**
     * Builds each row's swipe menu from the row's view type, giving every item the same 80-dip
     * width, 18 title size and white title.
     */
    private class PeccancyMenuCreator implements SwipeMenuCreator {

        private Context context;

        public PeccancyMenuCreator(Context context) {
            this.context = context;
        }

        /**
         * Builds the delete-only menu: a single item with item type 1.
         */
        private void oneMenu(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_red_selector));
            deleteItem.setWidth(DensityUtils.dip2px(context, 80.0F));
            deleteItem.setTitle(R.string.action_delete);
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setItemType(1);
            menu.addMenuItem(deleteItem);
        }

        /**
         * Handle (item type 2) is added before delete (item type 1), so in this menu index 0 is
         * handle and index 1 is delete when onMenuItemClick reports the index.
         */
        private void twoMenu(SwipeMenu menu) {
            SwipeMenuItem handleItem = new SwipeMenuItem(
                    getApplicationContext());
            handleItem.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_orange_selector));
            handleItem.setWidth(DensityUtils.dip2px(context, 80.0F));
            handleItem.setTitle(R.string.action_handle);
            handleItem.setTitleSize(18);
            handleItem.setTitleColor(Color.WHITE);
            handleItem.setItemType(2);
            menu.addMenuItem(handleItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_red_selector));
            deleteItem.setWidth(DensityUtils.dip2px(context, 80.0F));
            deleteItem.setTitle(R.string.action_delete);
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setItemType(1);
            menu.addMenuItem(deleteItem);
        }

        @Override
        public void create(SwipeMenu menu) {
            // View type 0 gets oneMenu and type 1 gets twoMenu. Any other type would get an empty
            // menu.
            if (menu.getViewType() == 0) {
                oneMenu(menu);
            } else if (menu.getViewType() == 1){
                twoMenu(menu);
            }
        }
    }

}
