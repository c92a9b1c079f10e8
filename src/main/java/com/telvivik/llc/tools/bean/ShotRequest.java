/*
 * Request body for sending a shooting command to a device. Every parameter is a string, kept both
 * as a public field and behind a getter/setter pair. The no-arg constructor leaves all nine fields
 * null, and the one-arg constructor sets only Type.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 * 远程命令 发送拍摄命令 bean
 *
 */

public class ShotRequest extends BaseRequestBean {
    private static final long serialVersionUID = 2026780183005652583L;

    /**
     * All fields are public as well as having accessors, so direct writes and setters change the
     * same values.
     */
    public String AppDeviceId;
    public String CameraType; //1 前摄像头 2 后摄像头
    public String Classify;
    public String Definition;// 清晰度
    public String Delay; // 拍摄的 延时时间
    /**
     * A string with no unit given here; it stays null unless set.
     */
    public String Duration;
    public String OldTaskToken; // 连拍时 以最近时间发送的任务id 再发的时候填进去
    public String Onceset; //是否是连拍
    public String Type; // 拍照还是视频 1 表示拍照 2 表示拍摄视频

    /**
     * Leaves every field null, including Classify, which has no default in this class.
     */
    public ShotRequest() {
    }

    /**
     * Sets only Type; the other eight fields stay null until assigned through setters or direct
     * writes.
     */
    public ShotRequest(final String type) {
        this.Type = type;
    }


    public String getAppDeviceId() {
        return this.AppDeviceId;
    }

    public String getCameraType() {
        return this.CameraType;
    }

    public String getClassify() {
        return this.Classify;
    }

    public String getDefinition() {
        return this.Definition;
    }

    public String getDelay() {
        return this.Delay;
    }

    public String getDuration() {
        return this.Duration;
    }

    public String getOldTaskToken() {
        return this.OldTaskToken;
    }

    public String getOnceset() {
        return this.Onceset;
    }

    public String getType() {
        return this.Type;
    }

    public void setAppDeviceId(final String appDeviceId) {
        this.AppDeviceId = appDeviceId;
    }

    public void setCameraType(final String cameraType) {
        this.CameraType = cameraType;
    }

    public void setClassify(final String classify) {
        this.Classify = classify;
    }

    public void setDefinition(final String definition) {
        this.Definition = definition;
    }

    public void setDelay(final String delay) {
        this.Delay = delay;
    }

    public void setDuration(final String duration) {
        this.Duration = duration;
    }

    public void setOldTaskToken(final String oldTaskToken) {
        this.OldTaskToken = oldTaskToken;
    }

    public void setOnceset(final String onceset) {
        this.Onceset = onceset;
    }

    public void setType(final String type) {
        this.Type = type;
    }

    /**
     * Lists all nine fields, though in a different order from their declaration; null values print
     * as "null".
     */
    @Override
    public String toString() {
        return "ShotRequest [Type=" + this.Type + ", Delay=" + this.Delay + ", Duration=" + this.Duration
                + ", Definition=" + this.Definition + ", Onceset=" + this.Onceset + ", Classify=" + this.Classify
                + ", CameraType=" + this.CameraType + ", OldTaskToken=" + this.OldTaskToken + ", AppDeviceId="
                + this.AppDeviceId + "]";
    }

}
