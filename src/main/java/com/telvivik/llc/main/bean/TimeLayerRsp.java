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
    
    public Type Type;
    public String Date;
    public EventPosition EventPosition;
    
    public String getDate() {
        return Date;
    }
    
    public void setDate(String date) {
        Date = date;
    }
    
    public Type getType() {
        return Type;
    }
    
    public void setType(Type type) {
        Type = type;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime(String format) {
        return new SimpleDateFormat(format).format(new Date(EventTime*1000L));
    }

    public EventPosition getEventPosition() {
        return EventPosition;
    }
    
    public void setEventPosition(EventPosition eventPosition) {
        EventPosition = eventPosition;
    }
    
}
