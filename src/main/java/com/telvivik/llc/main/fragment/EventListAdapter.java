/*
 * Renders a timeline of TimeLayerRsp rows of three kinds: date headers, placeholder rows without
 * an event, and event rows drawn on the left or right with an arrow, a type icon, an address and a
 * time. Tapping an event's type icon records the row in selectedPosition, flips the shared
 * expanded flag, and builds an EventActionHolder on the opposite side menu. notifyDataSetChanged
 * then lets getView show that menu only for the selected row while expanded is true. Menu buttons
 * open web pages for a note or a video of the event, and an info panel opens EventMapActivity with
 * cached events sorted newest first. A highlighted date header opens RechargeActivity with cached
 * or fetched user info.
 */
package com.telvivik.llc.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvivik.llc.R;
import com.telvivik.llc.account.UserSession;
import com.telvivik.llc.base.BaseRequestBean;
import com.telvivik.llc.base.BaseRequestCallback;
import com.telvivik.llc.http.HttpApi;
import com.telvivik.llc.main.bean.TimeLayerRsp;
import com.telvivik.llc.mycar.user.RechargeActivity;
import com.telvivik.llc.mycar.user.bean.UserInfoRsp;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.WebViewActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class EventListAdapter extends BaseAdapter
{

    private Activity activity;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<TimeLayerRsp> events;

    /**
     * Any date header whose Date equals this string gets the recharge entry, whatever the VIP
     * state.
     */
    private String oldestDate;

    /**
     * Filled from PrefCache or the network only for VIP users; otherwise it stays null until a
     * recharge click puts a placeholder here.
     */
    private UserInfoRsp userInfo;

    //记录点击的viewholder的position
    private int selectedPosition = -1;

    //判断是否已展开了事件的图标
    private boolean expanded = false;

    public EventListAdapter(ArrayList<TimeLayerRsp> events, String oldestDate, Activity activity)
    {
        this.events = events;
        this.activity = activity;
        this.oldestDate = oldestDate;

        // The user info lookup runs once, at construction, so a VIP change made later is not
        // picked up by this adapter.
        if (UserSession.isVIP(activity))
        {
            //免费用户不需要调此接口
            getUserInfo();
        }
    }

    /**
     * Linear scan on EventId that keeps overwriting result, so the last match wins. When nothing
     * matches it returns 0, the same value as a match at the first index.
     */
    private int indexOfEvent(TimeLayerRsp event, ArrayList<TimeLayerRsp> events)
    {
        int result = 0;
        for (int i = 0; i < events.size(); i++)
        {
            TimeLayerRsp eventRsp = events.get(i);
            if (event.EventId.equals(eventRsp.EventId))
            {
                result = i;
            }
        }
        return result;
    }

    /**
     * Sorts the list returned by PrefCache in place by EventTime, newest first: the comparator
     * compares d2 to d1, so the later event sorts ahead.
     */
    private ArrayList<TimeLayerRsp> getSortedEvents()
    {
        ArrayList<TimeLayerRsp> eventRsps = PrefCache.getInstance(activity).getEventMap();
        Collections.sort(eventRsps, new Comparator<TimeLayerRsp>()
        {
            @Override
            public int compare(TimeLayerRsp lhs, TimeLayerRsp rhs)
            {
                Date d1 = new Date(lhs.EventTime);
                Date d2 = new Date(rhs.EventTime);
                return d2.compareTo(d1);
            }
        });
        return eventRsps;
    }

    /**
     * Prefers the cached user info. Only on a cache miss does it send a request, and on success it
     * both caches the response and stores it in userInfo. The request is asynchronous, so userInfo
     * can still be null when a header is tapped.
     */
    private void getUserInfo()
    {
        UserInfoRsp userInfoRsp = PrefCache.getInstance(activity).getUserInfo();
        if (userInfoRsp != null)
        {
            userInfo = userInfoRsp;
        }
        else
        {
            HttpApi.getUserInfo(activity, new BaseRequestBean(), new BaseRequestCallback<UserInfoRsp>(activity, false, false)
            {
                @Override
                public void onFailure(HttpException e, String s)
                {
                    super.onFailure(e, s);
                }

                @Override
                public void onSuccess(UserInfoRsp responseInfo)
                {
                    PrefCache.getInstance(activity).setUserInfo(responseInfo);
                    userInfo = responseInfo;
                }
            });
        }
    }

    @Override
    public int getCount()
    {
        return events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view brings its holder in the tag, and a new view gets its fields injected by
        // the EventViewHolder constructor.
        final EventViewHolder holder;
        View view;
        if (convertView != null)
        {
            view = convertView;
            holder = (EventViewHolder) convertView.getTag();
        }
        else
        {
            view = View.inflate(parent.getContext(), R.layout.item_main_event, null);
            holder = new EventViewHolder(view);
            view.setTag(holder);
        }
        // Both side menus are hidden on every bind, so a menu opened on a recycled view does not
        // appear on another row. The overlay check at the end shows the selected row's menu again.
        holder.leftMenu.setVisibility(View.INVISIBLE);
        holder.rightMenu.setVisibility(View.INVISIBLE);
        // The holder records the row it now shows, and click listeners made earlier read it at
        // click time.
        holder.position = position;
        TimeLayerRsp event = events.get(holder.position);
        switch (event.type)
        {
            case HASEVENT:
                // Event rows make the type icon clickable again, because a recycled placeholder
                // row leaves it not clickable.
                holder.eventInfo.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.GONE);
                holder.typeIcon.setClickable(true);
                if (event.eventPosition == TimeLayerRsp.EventPosition.LEFT)  //事件靠左
                {
                    holder.leftInfo.setVisibility(View.VISIBLE);
                    holder.rightInfo.setVisibility(View.INVISIBLE);
                    //设置点击跳转到详情页的监听事件
                    holder.leftInfo.setOnClickListener(new OnInfoLayoutClick(holder));
                    //显示事件的地址名称
                    holder.leftLocationText.setText(events.get(position).Address);
                    //显示事件的发生时间
                    holder.leftTimeText.setText(events.get(position).getTime("HH:mm:ss"));
                    // EventType 1 to 8 selects the matching arrow, icon, label and color. Any
                    // other value falls back to the resources and label of type 8.
                    switch (events.get(position).EventType)
                    {
                        case 1:
                            setTypeInfo(view, holder, R.drawable.event1_l, R.drawable.event1, 1, R.color.event1, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 2:
                            setTypeInfo(view, holder, R.drawable.event2_l, R.drawable.event2, 2, R.color.event2, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 3:
                            setTypeInfo(view, holder, R.drawable.event3_l, R.drawable.event3, 3, R.color.event3, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 4:
                            setTypeInfo(view, holder, R.drawable.event4_l, R.drawable.event4, 4, R.color.event4, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 5:
                            setTypeInfo(view, holder, R.drawable.event5_l, R.drawable.event5, 5, R.color.event5, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 6:
                            setTypeInfo(view, holder, R.drawable.event6_l, R.drawable.event6, 6, R.color.event6, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 7:
                            setTypeInfo(view, holder, R.drawable.event7_l, R.drawable.event7, 7, R.color.event7, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        case 8:
                            setTypeInfo(view, holder, R.drawable.event8_l, R.drawable.event8, 8, R.color.event8, TimeLayerRsp.EventPosition.LEFT);
                            break;
                        default: //其它
                            setTypeInfo(view, holder, R.drawable.event8_l, R.drawable.event8, 8, R.color.event8, TimeLayerRsp.EventPosition.LEFT);
                            break;
                    }
                }
                else if (event.eventPosition == TimeLayerRsp.EventPosition.RIGHT)  //事件靠右
                {
                    holder.leftInfo.setVisibility(View.INVISIBLE);
                    holder.rightInfo.setVisibility(View.VISIBLE);
                    holder.rightInfo.setOnClickListener(new OnInfoLayoutClick(holder));
                    holder.rightLocationText.setText(events.get(position).Address);
                    holder.rightTimeText.setText(events.get(position).getTime("HH:mm:ss"));
                    // Same mapping as the left side, using the right-pointing arrow drawables.
                    switch (events.get(position).EventType)
                    {
                        case 1:
                            setTypeInfo(view, holder, R.drawable.event1_r, R.drawable.event1, 1, R.color.event1, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 2:
                            setTypeInfo(view, holder, R.drawable.event2_r, R.drawable.event2, 2, R.color.event2, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 3:
                            setTypeInfo(view, holder, R.drawable.event3_r, R.drawable.event3, 3, R.color.event3, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 4:
                            setTypeInfo(view, holder, R.drawable.event4_r, R.drawable.event4, 4, R.color.event4, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 5:
                            setTypeInfo(view, holder, R.drawable.event5_r, R.drawable.event5, 5, R.color.event5, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 6:
                            setTypeInfo(view, holder, R.drawable.event6_r, R.drawable.event6, 6, R.color.event6, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 7:
                            setTypeInfo(view, holder, R.drawable.event7_r, R.drawable.event7, 7, R.color.event7, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        case 8:
                            setTypeInfo(view, holder, R.drawable.event8_r, R.drawable.event8, 8, R.color.event8, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                        default: //其它
                            setTypeInfo(view, holder, R.drawable.event8_r, R.drawable.event8, 8, R.color.event8, TimeLayerRsp.EventPosition.RIGHT);
                            break;
                    }
                }
                break;
            // Placeholder rows show the default car icon and make it not clickable, so no action
            // menu can open from them.
            case NOEVENT:
                holder.eventInfo.setVisibility(View.VISIBLE);
                holder.leftInfo.setVisibility(View.INVISIBLE);
                holder.rightInfo.setVisibility(View.INVISIBLE);
                holder.leftMenu.setVisibility(View.INVISIBLE);
                holder.rightMenu.setVisibility(View.INVISIBLE);
                holder.dateText.setVisibility(View.GONE);
                holder.typeIcon.setImageResource(R.drawable.ic_car_def);
                holder.typeIcon.setClickable(false);
                break;
            case DATE:
                holder.eventInfo.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);

                // Drops the first five characters of Date for the plain header label, so Date
                // needs at least five characters or substring throws.
                String date = events.get(holder.position).Date.substring(5);
                //非VIP时的最后一条或选中的日期显示充值入口
                if (!UserSession.isVIP(activity) && holder.position == events.size() - 1 || event.Date.equals(oldestDate))
                {
                    holder.dateText.setClickable(true);
                    // Inside a highlighted header, VIP users see the recharge-VIP label and other
                    // users see the date-limit message; both open RechargeActivity.
                    if (UserSession.isVIP(activity))
                    {
                        holder.dateText.setText(view.getContext().getResources().getString(R.string.activity_userinfo_rechargeVIP));
                    }
                    else
                    {
                        holder.dateText.setText(view.getContext().getResources().getString(R.string.VIP_Date_Error));
                    }
                    holder.dateText.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(activity, RechargeActivity.class);
                            // Without fetched user info, a blank UserInfoRsp is sent whose
                            // AccountTime is the current time in seconds, e.g. 1,500,000,000,000
                            // ms becomes 1,500,000,000. It is also kept in userInfo for later
                            // taps.
                            if (userInfo == null)
                            {
                                userInfo = new UserInfoRsp();
                                userInfo.AccountTime = System.currentTimeMillis() / 1000;
                            }
                            intent.putExtra("userinfo", userInfo);
                            activity.startActivity(intent);
                        }
                    });
                    holder.dateText.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.circle_yellow));
                    holder.bottomView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The plain branch resets the bottom view, clickability and background, so a
                    // recycled highlighted header does not keep them.
                    holder.bottomView.setVisibility(View.GONE);
                    holder.dateText.setClickable(false);
                    holder.dateText.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.circle_date));
                    holder.dateText.setText(date);
                }
                break;
        }
        //判断菜单是显示还是隐藏
        if (holder.overlay != null && holder.overlay.container != null)
        {
            if (selectedPosition == position && expanded)
            {
                holder.overlay.container.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.overlay.container.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Fills the label, arrow and color on the side named by position, sets the center icon and
     * installs its tap handler. eventType is 1-based, so type 1 reads index 0 of the EventType
     * string array.
     */
    private void setTypeInfo(View view, EventViewHolder holder, int arrowSrc, int typeSrc, int eventType, int color, TimeLayerRsp.EventPosition position)
    {
        if (position == TimeLayerRsp.EventPosition.LEFT)
        {
            holder.leftArrow.setImageResource(arrowSrc);
            holder.leftEventText.setText(view.getContext().getResources().getStringArray(R.array.EventType)[eventType - 1]);
            holder.leftEventText.setTextColor(view.getContext().getResources().getColor(color));
        }
        else
        {
            holder.rightArrow.setImageResource(arrowSrc);
            holder.rightEventText.setText(view.getContext().getResources().getStringArray(R.array.EventType)[eventType - 1]);
            holder.rightEventText.setTextColor(view.getContext().getResources().getColor(color));
        }
        holder.typeIcon.setImageResource(typeSrc);
        holder.typeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = holder.position;
                expanded = !expanded;
                // The action menu opens on the side opposite the event info: a left-aligned event
                // shows its menu on the right.
                if (position == TimeLayerRsp.EventPosition.LEFT)
                {
                    holder.rightMenu.setVisibility(View.VISIBLE);
                    // A new EventActionHolder replaces the overlay on each tap, so its icon and
                    // video button follow the tapped event's type.
                    holder.overlay = new EventActionHolder(holder.rightMenu, typeSrc);
                }
                else
                {
                    holder.leftMenu.setVisibility(View.VISIBLE);
                    holder.overlay = new EventActionHolder(holder.leftMenu, typeSrc);
                }
                holder.overlay.editIcon.setOnClickListener(new OnImageViewClickListener(holder));
                holder.overlay.videoIcon.setOnClickListener(new OnImageViewClickListener(holder));
                // Rebinding all rows hides the menus of other positions and shows or hides this
                // one according to the flipped expanded flag.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in the constructor from the
     * given row view.
     */
    public class EventViewHolder
    {
        /**
         * Rewritten on each bind, and read at click time by the listeners attached to this
         * holder's views.
         */
        public int position;

        @ViewInject(R.id.menu_left)
        ViewGroup leftMenu;

        @ViewInject(R.id.menu_right)
        ViewGroup rightMenu;

        @ViewInject(R.id.ll_eventinfo)
        RelativeLayout eventInfo;

        @ViewInject(R.id.iv_mainItem_type)
        ImageView typeIcon;

        @ViewInject(R.id.ll_mainItem_leftInfo)
        LinearLayout leftInfo;

        @ViewInject(R.id.tv_mainItem_leftInfo_event)
        TextView leftEventText;

        @ViewInject(R.id.tv_mainItem_leftInfo_location)
        TextView leftLocationText;

        @ViewInject(R.id.tv_mainItem_leftInfo_time)
        TextView leftTimeText;

        @ViewInject(R.id.iv_mainItem_leftInfo_arrow)
        ImageView leftArrow;

        @ViewInject(R.id.tv_item_event_date)
        TextView dateText;

        @ViewInject(R.id.ll_mainItem_rightInfo)
        LinearLayout rightInfo;

        @ViewInject(R.id.tv_mainItem_rightInfo_event)
        TextView rightEventText;

        @ViewInject(R.id.tv_mainItem_rightInfo_location)
        TextView rightLocationText;

        @ViewInject(R.id.tv_mainItem_rightInfo_time)
        TextView rightTimeText;

        @ViewInject(R.id.iv_mainItem_rightInfo_arrow)
        ImageView rightArrow;

        @ViewInject(R.id.bottom_view)
        View bottomView;

        /**
         * Null until the type icon is first tapped on this view, then kept across later binds of
         * the recycled view.
         */
        public EventActionHolder overlay;

        public EventViewHolder(View v)
        {
            ViewUtils.inject(this, v);
        }
    }

    public class EventActionHolder
    {
        public ImageView eventIcon;
        public ImageView editIcon;
        public ImageView videoIcon;

        public ViewGroup container;

        /**
         * The video button shows only when the tool set exists, at least one of its three crash
         * flags is set, and resId is the event7 icon. Every other case hides it.
         */
        public EventActionHolder(ViewGroup container, int resId)
        {
            this.container = container;
            eventIcon = (ImageView) container.findViewById(R.id.iv_event);
            editIcon = (ImageView) container.findViewById(R.id.iv_edit);
            videoIcon = (ImageView) container.findViewById(R.id.iv_video);
            eventIcon.setImageResource(resId);
            ToolsSetBean toolsSetBean = PrefCache.getInstance(null).getToolSet();
            if (toolsSetBean != null)
            {
                if (toolsSetBean.isHsjCrash() || toolsSetBean.isZkCrash() || toolsSetBean.isDvrCrash())
                {
                    if (resId == R.drawable.event7)
                    {
                        videoIcon.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        videoIcon.setVisibility(View.GONE);
                    }
                }
                else
                {
                    videoIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by the edit and video icons. It picks the action from the id of the tapped view, and
     * its holder tells which row's event to use.
     */
    private class OnImageViewClickListener implements View.OnClickListener
    {
        private EventViewHolder holder;

        public OnImageViewClickListener(EventViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void onClick(View v)
        {
            //点击完后隐藏菜单
            if (selectedPosition != -1)
            {
                selectedPosition = -1;
            }
            // Hides the menu directly, since no rebind is requested here.
            holder.overlay.container.setVisibility(View.INVISIBLE);
            switch (v.getId())
            {
                case R.id.iv_edit:
                    // Builds the note page address from the event id, the time formatted as
                    // yyyy-MM-dd HH:mm:ss, the type, address and device id, plus the language
                    // code, user id and session id as query parameters.
                    String edit = "https://wx.carapp.example/llc-webapp/note/create.do?eventid=" + events.get(holder.position).EventId + "&eventtime=" + events.get(holder.position).getTime("yyyy-MM-dd HH:mm:ss") + "&eventtype=" + events.get(holder.position).EventType + "&eventaddress=" + events.get(holder.position).Address + "&deviceid=" + events.get(holder.position).DeviceId + "&Language=" + HttpApi.getLanguageCode(holder.overlay.container.getContext()) + "&UserId=" + UserSession.getUserID(holder.overlay.container.getContext()) + "&SessionId=" + UserSession.getSessionID(holder.overlay.container.getContext());
                    WebViewActivity.startActivity(holder.overlay.container.getContext(), edit, true, holder.overlay.container.getContext().getString(R.string.add_event_note));
                    break;
                case R.id.iv_video:
                    // The video page address carries only the event id plus the language, user and
                    // session ids.
                    String video = "https://wx.carapp.example/llc-webapp/media/dowload.do?eventid=" + events.get(holder.position).EventId + "&Language=" + HttpApi.getLanguageCode(holder.overlay.container.getContext()) + "&UserId=" + UserSession.getUserID(holder.overlay.container.getContext()) + "&SessionId=" + UserSession.getSessionID(holder.overlay.container.getContext());
                    WebViewActivity.startActivity(holder.overlay.container.getContext(), video, true, holder.overlay.container.getContext().getString(R.string.tools_set_videos));
                    break;
            }
        }
    }

    /**
     * Opens the map view for the tapped row, using the cached event list rather than this
     * adapter's rows.
     */
    private class OnInfoLayoutClick implements View.OnClickListener
    {
        private EventViewHolder holder;

        public OnInfoLayoutClick(EventViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void onClick(View v)
        {
            // getSortedEvents runs three times here, each reading the cache and sorting again. The
            // index sent with the list is the position of this row's EventId in that sorted order.
            if (getSortedEvents().size() > 0)
            {
                Intent intent = new Intent(activity, EventMapActivity.class);
                intent.putExtra("events", getSortedEvents());
                intent.putExtra("index", indexOfEvent(events.get(holder.position), getSortedEvents()));
                activity.startActivity(intent);
            }
        }
    }
}
