/*
 * Serializable record for one item in the remote-shooting picture/video list. It has when and
 * where the item was added, its RangeId and two URLs. These five fields have the same names and
 * String types as the matching fields in ShotInfobean.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 *远程拍摄列表中图片和视频的bean
 *
 */

public class RemotePictureVideo implements Serializable {


    private static final long serialVersionUID = -5852820763335049401L;
    private String AddTime;
    private String Address;
    /**
     * All values, including AddTime, are kept as raw strings with no parsing or validation, and
     * unset fields stay null.
     */
    private String RangeId;
    /**
     * SmallUrl and Url are separate fields, so a list can show one link while keeping the other
     * for the full item.
     */
    private String SmallUrl;
    private String Url;

    public String getAddTime() {
        return AddTime;
    }

    public String getAddress() {
        return Address;
    }

    public String getRangeId() {
        return RangeId;
    }

    public String getSmallUrl() {
        return SmallUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setRangeId(String RangeId) {
        this.RangeId = RangeId;
    }

    public void setSmallUrl(String SmallUrl) {
        this.SmallUrl = SmallUrl;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
