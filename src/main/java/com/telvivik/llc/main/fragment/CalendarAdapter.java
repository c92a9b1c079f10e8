/*
 * Feeds a grid with one cell per CalendarDate, inflating item_calendar and keeping its three child
 * views in a DayViewHolder stored as the view tag, so recycled cells skip the lookups. getView
 * marks the cell whose year, month and day match the stored Calendar, picks one of two text color
 * pairs by style, and shows the event dot from hasEvent. It makes only in-range cells clickable. A
 * click hands that date's Calendar to the listener from setOnItemListener, which must be set
 * before an in-range cell is tapped because the click calls it without a null check.
 */
package com.telvivik.llc.main.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.main.bean.CalendarDate;

import java.util.Calendar;
import java.util.List;

/**
 * 日历gridview中的每一个item显示的textview
 *
 */
@SuppressLint("ResourceAsColor")
public class CalendarAdapter extends BaseAdapter
{

    private List<CalendarDate> dates;

    /**
     * Color scheme switch: 1 selects gray_light for out-of-range and body_text_dark_2 for in-range
     * dates, and any other value selects body_text_dark_3 and body_text_white.
     */
    private int style;

    private DateClickListener dateClickListener;

    //用来保存当前月份的事件比较日期是否相等
    private Calendar calendar;

    public CalendarAdapter(List<CalendarDate> list, Calendar calendar, int style)
    {
        this.dates = list;
        this.calendar = calendar;
        this.style = style;
    }

    @Override
    public int getCount()
    {
        return dates.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the CalendarDate, so callers read the date from
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DayViewHolder dayViewHolder;
        if (convertView != null)
        {
            dayViewHolder = (DayViewHolder) convertView.getTag();
        }
        else
        {
            convertView = View.inflate(parent.getContext(), R.layout.item_calendar, null);
            dayViewHolder = new DayViewHolder();
            dayViewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_day_num);
            dayViewHolder.eventMark = (ImageView) convertView.findViewById(R.id.iv_has_event);
            dayViewHolder.todayMark = (ImageView) convertView.findViewById(R.id.iv_istoday);
            convertView.setTag(dayViewHolder);
        }

        // Year, month and day are compared field by field, so differing time-of-day fields do not
        // matter: the same day at 08:00 and 20:00 still marks the cell.
        int yearNum1 = dates.get(position).calendar.get(Calendar.YEAR);
        int yearNum2 = calendar.get(Calendar.YEAR);

        int monthNum1 = dates.get(position).calendar.get(Calendar.MONTH);
        int monthNum2 = calendar.get(Calendar.MONTH);

        int dayNum1 = dates.get(position).calendar.get(Calendar.DAY_OF_MONTH);
        int dayNum2 = calendar.get(Calendar.DAY_OF_MONTH);


        if (yearNum1 == yearNum2 && monthNum1 == monthNum2 && dayNum1 == dayNum2)
        {
            dayViewHolder.todayMark.setVisibility(View.VISIBLE);
        }
        else
        {
            dayViewHolder.todayMark.setVisibility(View.GONE);
        }
        // 设置日期
        dayViewHolder.dayText.setText("" + dates.get(position).calendar.get(Calendar.DAY_OF_MONTH));

        // 设置字体颜色
        if (style == 1)
        {
            dayViewHolder.dayText.setTextColor(dates.get(position).isOutOfRange ? convertView.getResources().getColor(R.color.gray_light) : convertView.getResources().getColor(R.color.body_text_dark_2));
        }
        else
        {
            dayViewHolder.dayText.setTextColor(dates.get(position).isOutOfRange ? convertView.getResources().getColor(R.color.body_text_dark_3) : convertView.getResources().getColor(R.color.body_text_white));
        }

        // 设置事件

        dayViewHolder.eventMark.setVisibility(dates.get(position).hasEvent ? View.VISIBLE : View.GONE);

        // Both branches set clickability explicitly because a recycled view can still carry the
        // state of the date it showed before.
        if (dates.get(position).isOutOfRange)
        {
            convertView.setClickable(false);
        }
        else
        {
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The date is read from the list at click time through the captured position,
                    // so the listener receives the Calendar object held in the list.
                    dateClickListener.onDateClick(dates.get(position).calendar);
                }
            });
        }

        return convertView;
    }

    /**
     * 设置日期单击事件
     */
    public void setOnItemListener(DateClickListener dateClickListener)
    {
        this.dateClickListener = dateClickListener;
    }

    public interface DateClickListener
    {
        void onDateClick(Calendar calendar);
    }

    public class DayViewHolder
    {
        public TextView dayText;
        public ImageView eventMark;
        public ImageView todayMark;
    }
}
