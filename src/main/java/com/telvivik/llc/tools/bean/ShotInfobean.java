/*
 * Serializable record for one captured picture or video from a remote shooting command. It carries
 * the location, timing, URLs, task id and status. Type decides whether the item is a picture or a
 * video, and State must be read against it. The showInfo flag is kept next to the fields that
 * arrive with the data.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 远程命令｜拍摄｜图片 bean
 */
public class ShotInfobean implements Serializable {
    private static final long serialVersionUID = -6180984878894700731L;
    private String AddTime;
    private String Address;
    private String Latitude;
    /**
     * Both the field and its accessors use the spelling Longtitude, so callers must use
     * getLongtitude and setLongtitude.
     */
    private String Longtitude;
    private String RangeId;
    private String SmallUrl;
    /**
     * Check Type before reading State, since the same int has a different meaning for pictures and
     * for videos.
     */
    private int State;// 图片0（没阅读 1 已阅读）视频 (state=-1) 表示图片已拍摄完成 0 拍摄中
    private String Taskid;
    //1 图片 2 视频
    private int Type;
    private String Url;
    /**
     * Definition, RequestTime and Duration are free-form strings; no unit or format is enforced
     * here.
     */
    private String Definition;// 清晰度

    private String RequestTime;// 请求时间

    private String Duration;// 视频时长

    private String ShareUrl; // 分享链接

    /**
     * A primitive boolean, so it starts false for each new instance and changes only through
     * setShowInfo.
     */
    private boolean showInfo;

    /**
     * Null unless set; toString prints it as "null" in that case.
     */
    private String Photographer;

    public String getAddTime() {
        return AddTime;
    }

    public String getAddress() {
        return Address;
    }

    public String getDefinition() {
        return Definition;
    }

    public String getDuration() {
        return Duration;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public String getPhotographer() {
        return Photographer;
    }

    public String getRangeId() {
        return RangeId;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public String getSmallUrl() {
        return SmallUrl;
    }

    public int getState() {
        return State;
    }

    public String getTaskid() {
        return Taskid;
    }

    public int getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setAddTime(final String addTime) {
        this.AddTime = addTime;
    }

    public void setAddress(final String address) {
        this.Address = address;
    }

    public void setDefinition(final String definition) {
        this.Definition = definition;
    }

    public void setDuration(final String duration) {
        this.Duration = duration;
    }

    public void setLatitude(final String latitude) {
        this.Latitude = latitude;
    }

    public void setLongtitude(final String longtitude) {
        this.Longtitude = longtitude;
    }

    public void setPhotographer(final String photographer) {
        this.Photographer = photographer;
    }

    public void setRangeId(final String rangeId) {
        this.RangeId = rangeId;
    }

    public void setRequestTime(final String requestTime) {
        this.RequestTime = requestTime;
    }

    public void setShareUrl(final String shareUrl) {
        this.ShareUrl = shareUrl;
    }

    public void setShowInfo(final boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setSmallUrl(final String smallUrl) {
        this.SmallUrl = smallUrl;
    }

    public void setState(final int state) {
        this.State = state;
    }

    public void setTaskid(final String taskid) {
        this.Taskid = taskid;
    }

    public void setType(final int type) {
        this.Type = type;
    }

    public void setUrl(final String url) {
        this.Url = url;
    }

    /**
     * Prints all sixteen fields, showInfo included; null strings show as "null" through string
     * concatenation, so this never throws for unset fields.
     */
    @Override
    public String toString() {
        return "ShotInfobean [AddTime=" + this.AddTime + ", Address=" + this.Address + ", Latitude=" + this.Latitude
                + ", Longtitude=" + this.Longtitude + ", RangeId=" + this.RangeId + ", SmallUrl=" + this.SmallUrl
                + ", State=" + this.State + ", Taskid=" + this.Taskid + ", Type=" + this.Type + ", Url=" + this.Url
                + ", Definition=" + this.Definition + ", RequestTime=" + this.RequestTime + ", Duration=" + this.Duration
                + ", ShareUrl=" + this.ShareUrl + ", Photographer=" + this.Photographer + ", showInfo=" + this.showInfo
                + "]";
    }

}
