/*
 * Serializable latitude/longitude pair held as strings and used as the Data of
 * GetCarCurrentLocationRsp; unlike CarCurrentLocAndTask it has no device or task id.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 车的当前位置
 */
public class CarCurrentLocation implements Serializable{


    private static final long serialVersionUID = -5836925942180511757L;

    private String Latitude;
    private String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
