/*
 * Serializable payload that pairs a device's current position with its task id, and is carried as
 * the Data of GetCarCurrentLocationAndTaskRsp. Each value is a plain string with a getter and a
 * setter.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 车的当前位置
 */
public class CarCurrentLocAndTask implements Serializable{


    private static final long serialVersionUID = 6349170268155926826L;

    private String DeviceId;
    /**
     * Coordinates are strings, not numbers, so callers must parse them before any math; unset
     * values stay null.
     */
    private String Latitude;
    private String Longitude;
    /**
     * TaskId lets the position be matched to the task that the same response reports.
     */
    private String TaskId;



    public String getDeviceId() {
        return DeviceId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

}
