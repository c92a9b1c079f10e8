/*
 * Shows the user's enabled car tools as a list ordered by use count, with an add button that opens
 * the tool-settings screen. onCreateView injects the views, fills the list through initView and
 * getVisibleTools, and registers for EventBus events that onDestroyView later unregisters.
 * getVisibleTools reads the saved tool set from PrefCache and turns each enabled flag into a
 * NewToolBean keyed in toolsMap. sortToolsByCount then orders those beans and they are copied into
 * tools, the list the adapter displays. The inner scroll listener shows or hides the add button
 * from the scroll direction, and a String event can rebuild the whole list.
 */
package com.telvivik.llc.tools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telvivik.llc.R;
import com.telvivik.llc.base.BaseFragment;
import com.telvivik.llc.mycar.bean.DeviceListBean;
import com.telvivik.llc.tools.activity.NewToolsSetActivity;
import com.telvivik.llc.tools.adapter.NewToolsAdapter;
import com.telvivik.llc.tools.bean.NewToolBean;
import com.telvivik.llc.tools.bean.ToolsSetBean;
import com.telvivik.llc.utils.CarInfoHelper;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolsFragment extends BaseFragment
{
    /**
     * Both views are filled by ViewUtils.inject in onCreateView and hold no value until that call,
     * so nothing that touches them may run before injection.
     */
    @ViewInject(R.id.listview)
    private ListView listView;

    @ViewInject(R.id.iv_add)
    private ImageView addButton;

    private View rootView;

    private NewToolsAdapter adapter;
    /**
     * The same list object is handed to each new NewToolsAdapter; getVisibleTools clears and
     * refills it in place rather than replacing it.
     */
    private List<NewToolBean> tools = new ArrayList<NewToolBean>();

    /**
     * Keyed by a tool id string, one entry per enabled tool; as a HashMap its order carries no
     * meaning until sortToolsByCount copies it into an ordered map.
     */
    private Map<String, NewToolBean> toolsMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_new_tools, container,
                false);
        // Injection must come before initView, because initView calls setAdapter on the injected
        // listView.
        ViewUtils.inject(this, rootView);
        initView();
        // Registered after the list is built; onDestroyView unregisters, so each created view
        // holds one registration.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void getVisibleTools()
    {
        // CarInfoHelper.setDefaultToolsSet runs before getToolSet is read below, so a tool set it
        // saves is picked up in the same pass.
        DeviceListBean deviceListBean=PrefCache.getInstance(getActivity()).getDeviceType();
        CarInfoHelper.setDefaultToolsSet(getActivity(),deviceListBean);
        ToolsSetBean toolsSetBean = PrefCache.getInstance(getActivity())
                .getToolSet();
        // Both collections are cleared first so a repeated call, for example from the update
        // event, does not keep tools that were switched off; if the saved tool set is null the
        // list stays empty.
        toolsMap.clear();
        tools.clear();
        if (toolsSetBean != null)
        {
            // Each block below follows one pattern: when a flag is on, a NewToolBean gets a
            // background drawable, an icon, a title, a subtitle, an id string and the stored use
            // count, and is put into the map. The shot, crash, event and alarm entries come in
            // hsj, zk and dvr variants with their own drawables but shared text, while cloud and
            // friend entries exist only for hsj and zk.
            if (toolsSetBean.isIllegal())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_tool_illegal_bg,
                        R.drawable.ic_tool_illegal, getString(R.string.mycar_illegal_query),
                        getString(R.string.illegal_query_subtitle),
                        "illegal",toolsSetBean.getIllegalCount());
                toolsMap.put("illegal",toolBean);
            }
            if (toolsSetBean.isObd())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_car_exam, R.drawable.ic_tool_exam,
                        getString(R.string.condition_detection),
                        getString(R.string.condition_detection_subtitle),
                        "obd",toolsSetBean.getObdCount());
                toolsMap.put("obd",toolBean);
            }
            if (toolsSetBean.isHsjShot())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_remote_video_bg,
                        R.drawable.ic_remote_video,
                        getString(R.string.tools_remote_take_picture),
                        getString(R.string.tools_subtitle_remote_take_picture),
                        "hsj_shot",toolsSetBean.getHsjShotCount());
                toolsMap.put("hsj_shot",toolBean);
            }
            if (toolsSetBean.isHsjCrash())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_crash_video_bg,
                        R.drawable.ic_crash_video,
                        getString(R.string.tools_set_videos),
                        getString(R.string.tools_subtitle_crash_video), "hsj_crash",toolsSetBean.getHsjCrashCount());
                toolsMap.put("hsj_crash",toolBean);
            }
            if (toolsSetBean.isHsjNote())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_event_record_bg,
                        R.drawable.ic_event_record, getString(R.string.tools_set_eventNotepad),
                        getString(R.string.tools_subtitle_event_record),
                        "hsj_event",toolsSetBean.getHsjNoteCount());
                toolsMap.put("hsj_event",toolBean);
            }
            if (toolsSetBean.isHsjCloud())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_cloud_navigation_bg,
                        R.drawable.ic_cloud_navigation, getString(R.string.tools_title_cloud_Navigation),
                        getString(R.string.tools_subtitle_cloud_Navigation), "hsj_cloud",toolsSetBean.getHsjCloudCount());
                toolsMap.put("hsj_cloud", toolBean);
            }
            if (toolsSetBean.isHsjFriend())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_meet_friend_bg,
                        R.drawable.ic_meet_friend,
                        getString(R.string.tools_title_meet_friend), getString(R.string.tools_subtitle_meet_friend), "hsj_friend",toolsSetBean.getHsjFriendCount());
                toolsMap.put("hsj_friend", toolBean);
            }
            if (toolsSetBean.isHsjAntiTheft())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_alarm_bg, R.drawable.ic_alarm,
                        getString(R.string.tools_title_intelligent_alarm),
                        getString(R.string.tools_subtitle_intelligent_alarm), "hsj_antiTheft",toolsSetBean.getHsjAntiTheftCount());
                toolsMap.put("hsj_antitheft", toolBean);
            }
            if (toolsSetBean.isZkShot())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_remote_video_bg_zk,
                        R.drawable.ic_remote_video_zk,
                        getString(R.string.tools_remote_take_picture),
                        getString(R.string.tools_subtitle_remote_take_picture),
                        "zk_shot",toolsSetBean.getZkShotCount());
                toolsMap.put("zk_shot",toolBean);
            }
            if (toolsSetBean.isZkCrash())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_crash_video_bg_zk,
                        R.drawable.ic_crash_video_zk,
                        getString(R.string.tools_set_videos),
                        getString(R.string.tools_subtitle_crash_video), "zk_crash",toolsSetBean.getZkCrashCount());
                toolsMap.put("zk_crash",toolBean);
            }
            if (toolsSetBean.isZkNote())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_event_record_bg_zk,
                        R.drawable.ic_event_record_zk, getString(R.string.tools_set_eventNotepad),
                        getString(R.string.tools_subtitle_event_record),
                        "zk_event",toolsSetBean.getZkNoteCount());
                toolsMap.put("zk_event",toolBean);            }
            if (toolsSetBean.isZkCloud())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_cloud_navigation_bg_zk,
                        R.drawable.ic_cloud_navigation_zk, getString(R.string.tools_title_cloud_Navigation),
                        getString(R.string.tools_subtitle_cloud_Navigation), "zk_cloud",toolsSetBean.getZkCloudCount());
                toolsMap.put("zk_cloud", toolBean);
            }
            if (toolsSetBean.isZkFriend())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_meet_friend_bg_zk,
                        R.drawable.ic_meet_friend_zk,
                        getString(R.string.tools_title_meet_friend), getString(R.string.tools_subtitle_meet_friend), "zk_friend",toolsSetBean.getZkFriendCount());
                toolsMap.put("zk_friend", toolBean);
            }
            if (toolsSetBean.isZkAntiTheft())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_alarm_bg_zk, R.drawable.ic_alarm_zk,
                        getString(R.string.tools_title_intelligent_alarm),
                        getString(R.string.tools_subtitle_intelligent_alarm), "zk_antiTheft",toolsSetBean.getZkAntiTheftCount());
                toolsMap.put("zk_antitheft", toolBean);
            }
            if (toolsSetBean.isDvrShot())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_remote_video_bg_dvr,
                        R.drawable.ic_remote_video_dvr,
                        getString(R.string.tools_remote_take_picture),
                        getString(R.string.tools_subtitle_remote_take_picture),
                        "dvr_shot",toolsSetBean.getDvrShotCount());
                toolsMap.put("dvr_shot",toolBean);
            }
            if (toolsSetBean.isDvrCrash())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_crash_video_bg_dvr,
                        R.drawable.ic_crash_video_dvr,
                        getString(R.string.tools_set_videos),
                        getString(R.string.tools_subtitle_crash_video), "dvr_crash",toolsSetBean.getDvrCrashCount());
                toolsMap.put("dvr_crash", toolBean);
            }
            if (toolsSetBean.isDvrNote())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_event_record_bg_dvr,
                        R.drawable.ic_event_record_dvr, getString(R.string.tools_set_eventNotepad),
                        getString(R.string.tools_subtitle_event_record),
                        "dvr_event",toolsSetBean.getDvrNoteCount());
                toolsMap.put("dvr_event",toolBean);
            }
            if (toolsSetBean.isDvrAntiTheft())
            {
                NewToolBean toolBean = new NewToolBean(
                        R.drawable.ic_alarm_bg_dvr, R.drawable.ic_alarm_dvr,
                        getString(R.string.tools_title_intelligent_alarm),
                        getString(R.string.tools_subtitle_intelligent_alarm), "dvr_antiTheft",toolsSetBean.getDvrAntiTheftCount());
                toolsMap.put("dvr_antitheft",toolBean);
            }

            // The sorted map keeps insertion order, so this loop appends beans highest count
            // first; with counts 7, 3 and 3 the 7 comes first and the two 3s follow in whatever
            // order the HashMap yielded them.
            Map<String,NewToolBean> sortedMap=sortToolsByCount(toolsMap);
            for (Map.Entry<String, NewToolBean> entry : sortedMap.entrySet())
            {
                tools.add(entry.getValue());
            }
        }

    }

    private void initView()
    {
        // initView runs at creation and again on the update_tools_visible event; each run refills
        // tools, builds a fresh adapter over it and attaches a new scroll listener, so the
        // remembered scroll position starts from zero again.
        getVisibleTools();
        adapter = new NewToolsAdapter(getActivity(), tools);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ToolsScrollListener());
    }

    @OnClick({ R.id.iv_add })
    private void onAddToolsClick(View v)
    {
        // Nothing is returned from this activity; the list here changes only when an
        // update_tools_visible event arrives.
        startActivity(new Intent(getActivity(), NewToolsSetActivity.class));
    }

    /**
     * Decides add-button visibility from scroll direction: moving toward later items shows it,
     * moving back toward earlier items hides it. Its state belongs to one listener instance, and
     * initView replaces the instance.
     */
    class ToolsScrollListener implements AbsListView.OnScrollListener
    {
        private int lastOffset;
        private int lastFirstVisible;
        /**
         * True only while the list is in the fling state; set in onScrollStateChanged and read in
         * onScroll.
         */
        private boolean flinging;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {
            case SCROLL_STATE_IDLE:
                // Idle and touch-scroll both clear the flag, so direction tracking resumes once
                // the finger is on the list or the list has stopped.
                flinging = false;
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                flinging = false;
                break;

            case SCROLL_STATE_FLING:
                flinging = true;
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount)
        {
            // An empty list gives no child to measure, so nothing is tracked.
            if (totalItemCount == 0) return;
            // ignore scroll events while flinging
            if (flinging) return;

            // While the first visible item stays the same, direction comes from the top offset of
            // its view; when the first item changes, it comes from the index.
            if (isSameFirstItem(firstVisibleItem))
            {
                int firstChildTop = getFirstChildTop();
                // A 3 pixel dead zone ignores jitter. Example: lastOffset 0 and a top now at -10
                // give a difference of 10, and since 0 > -10 the content moved up, so the button
                // shows; a top of -2 changes nothing. Because lastOffset is updated on every call,
                // a run of steps of 3 or less never toggles the button.
                if (Math.abs(lastOffset - firstChildTop) > 3)
                {
                    if (lastOffset > firstChildTop)
                    {
                        setAddButtonVisible(true);
                    } else
                    {
                        setAddButtonVisible(false);
                    }
                }
                lastOffset = firstChildTop;
            } else
            {
                // Example: the first visible item going from 2 to 3 shows the button; going from 3
                // to 2 hides it.
                if (firstVisibleItem > lastFirstVisible)
                {
                    setAddButtonVisible(true);
                } else
                {
                    setAddButtonVisible(false);
                }
                // Offset and index are stored together so the next call compares within the new
                // first item.
                lastOffset = getFirstChildTop();
                lastFirstVisible = firstVisibleItem;
            }
        }

        private int getFirstChildTop()
        {
            // Returns 0 when the list has no attached child, such as before layout.
            return listView != null && listView.getChildAt(0) != null ? listView
                    .getChildAt(0).getTop() : 0;
        }

        private boolean isSameFirstItem(int firstVisibleItem)
        {
            return firstVisibleItem == lastFirstVisible;
        }

    }

    /**
     * GONE also removes the button from layout, not just from sight.
     */
    private void setAddButtonVisible(boolean show)
    {
        if (show) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }
    /**
     * greenrobot EventBus calls a method of this name on the main thread for each posted String
     * event while the fragment is registered, so the view changes here run on the UI thread.
     */
    public void onEventMainThread(String event)
    {
        if ("update_tools_visible".equals(event))
        {
            // The list is rebuilt from the saved tool set and the button is forced visible, since
            // the new scroll listener from initView has no state yet to decide it.
            initView();
            addButton.setVisibility(View.VISIBLE);
        }else if("set_default_toolsSet".equals(event)){
            // This branch only reruns the default-setting helper; it does not rebuild the list, so
            // tools stays as it was until initView runs again.
            DeviceListBean deviceListBean=PrefCache.getInstance(getActivity()).getDeviceType();
            CarInfoHelper.setDefaultToolsSet(getActivity(),deviceListBean);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering matches the register in onCreateView; without it this fragment would keep
        // receiving events after its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // Sorts the tools by their use count, highest first.
    public Map<String, NewToolBean> sortToolsByCount(Map<String, NewToolBean> toolsItems) {
        // A LinkedHashMap is returned because it keeps the order entries are put in, which is the
        // sorted order; null or empty input gives an empty map.
        Map<String, NewToolBean> sortedParams = new LinkedHashMap<String, NewToolBean>();
        if (toolsItems == null || toolsItems.isEmpty()) return sortedParams;

        // Entries are copied into a list because a map cannot be sorted in place; Collections.sort
        // is stable, so equal counts keep the order of the input map's iteration.
        List<Map.Entry<String, NewToolBean>> paramList = new ArrayList<Map.Entry<String, NewToolBean>>(toolsItems.entrySet());
        Collections.sort(paramList, new Comparator<Map.Entry<String, NewToolBean>>() {
            private int compareEntries(
                    Map.Entry<String, NewToolBean> o1,
                    Map.Entry<String, NewToolBean> o2) {
                int param1 = 0;
                int param2;
                try {

                    int count1 = o1.getValue().getCount();
                    param2 = o2.getValue().getCount();
                    param1 = count1;

                } catch (NumberFormatException ignore) {
                    param2 = 0;
                }
                // param2 - param1 sorts descending: counts 5 and 2 give 2 - 5 = -3, so the entry
                // with 5 comes first.
                return param2 - param1;
            }

            @Override
            public int compare(Map.Entry<String, NewToolBean> o1,
                               Map.Entry<String, NewToolBean> o2) {
                return compareEntries(o1, o2);
            }
        });

        for (Map.Entry<String, NewToolBean> item : paramList) {
            sortedParams.put(item.getKey(), item.getValue());
        }

        return sortedParams;
    }

}
