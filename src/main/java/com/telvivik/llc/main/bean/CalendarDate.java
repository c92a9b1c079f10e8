/*
 * Calendar cell data pairing a Calendar value with two flags for range and event state.
 */
package com.telvivik.llc.main.bean;

import com.telvivik.llc.base.BaseData;

import java.util.Calendar;

public class CalendarDate extends BaseData {
    private static final long serialVersionUID = 7548564830140082705L;
    public Calendar calendar;
    public boolean isOutOfRange;    // 是否不可用的日期
    public boolean hasEvent;        // 是否有事件
}
