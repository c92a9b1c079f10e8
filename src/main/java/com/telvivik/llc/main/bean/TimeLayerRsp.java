/*
 * Event record for a time layer: server fields (device, event id and type, a time in epoch
 * seconds, address and coordinates) plus client-side fields for row type, a date string and event
 * position. Equality and hashing rest on EventId alone, so hash-based collections hold two parses
 * of one event as a single entry.
 */
package com.telvivik.llc.main.bean;

import android.annotation.SuppressLint;

import com.telvivik.llc.base.BaseResponseBean;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("RtlHardcoded")
public class TimeLayerRsp extends BaseResponseBean {
    private static final long serialVersionUID = 558988520377087778L;
    // Data Type 
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    public static final int TYPE3 = 3;
    public static final int TYPE4 = 4;
    public static final int TYPE5 = 5;
    public static final int TYPE6 = 6;
    public static final int TYPE7 = 7;
    public static final int TYPE8 = 8;
    
    public enum Type{HASEVENT, NOEVENT, DATE};
    public enum EventPosition{LEFT, RIGHT, MIDDLE};
    
    public String   DeviceId;
    public String   EventId;
    public int      EventType;
    public long     EventTime;
    public String   Address; 
    public String   Longitude;
    public String   Latitude; 
    
    public Type type;
    public String Date;
    public EventPosition eventPosition;
    
    public String getDate() {
        return Date;
    }
    
    public void setDate(String date) {
        Date = date;
    }
    
    public Type getType() {
        return type;
    }
    
    public void setType(Type type) {
        this.type = type;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime(String format) {
        // EventTime is in seconds and is scaled to milliseconds for Date, with 1000L keeping the
        // product in long: 90 becomes 90000 ms. A new formatter per call means callers share no
        // formatter state.
        return new SimpleDateFormat(format).format(new Date(EventTime*1000L));
    }

    // Same event (by EventId) when a reload parses it again, so event caches keep one copy.
    @Override
    public boolean equals(Object o) {
        // A record whose EventId is null equals only itself.
        return o == this || o instanceof TimeLayerRsp && EventId != null && EventId.equals(((TimeLayerRsp) o).EventId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal EventIds give equal hashes, and a null EventId hashes to 0.
        return EventId == null ? 0 : EventId.hashCode();
    }

    public EventPosition getEventPosition() {
        return eventPosition;
    }
    
    public void setEventPosition(EventPosition eventPosition) {
        this.eventPosition = eventPosition;
    }
    
}
