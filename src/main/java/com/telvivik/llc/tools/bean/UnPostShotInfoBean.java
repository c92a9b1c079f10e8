/*
 * Serializable record for a shooting task whose result is not uploaded yet. It holds the task and
 * user tokens, the creation time, the progress, the status and a reason. Every value is a String,
 * including Status and Progress, so callers compare text such as "0" rather than ints.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 未上传的照片 bean
 *
 */
public class UnPostShotInfoBean implements Serializable{

    private static final long serialVersionUID = 5534534586285040669L;
    /**
     * These "001"/"002" codes are the same ones used for UpdateRemoteStep.Type and in the
     * GetPictureVideoRequest constructor doc.
     */
    public static final String UNFINISH_TYPE_PICTURE = "001";// 图片
    public static final String UNFINISH_TYPE_VIDEO = "002";// 视频

    private String CreateTime;
    /**
     * A string, so any numeric progress must be parsed by the caller; it is null until set.
     */
    private String Progress;
    /**
     * Compare with string equality, since Status is not an int.
     */
    private String Status;// 0：待上传 1：失败 2：成功 3：上传中
    private String TaskToken;

    private String TaskType;

    /**
     * Stored and exposed by its getter, but left out of toString.
     */
    private String UserToken;
    private String Reason;



    public String getCreateTime() {
        return this.CreateTime;
    }

    public String getProgress() {
        return this.Progress;
    }

    public String getReason() {
        return this.Reason;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getTaskToken() {
        return this.TaskToken;
    }

    public String getTaskType() {
        return this.TaskType;
    }

    public String getUserToken() {
        return this.UserToken;
    }

    public void setCreateTime(final String createTime) {
        this.CreateTime = createTime;
    }

    public void setProgress(final String progress) {
        this.Progress = progress;
    }

    public void setReason(final String reason) {
        this.Reason = reason;
    }

    public void setStatus(final String status) {
        this.Status = status;
    }

    public void setTaskToken(final String taskToken) {
        this.TaskToken = taskToken;
    }

    public void setTaskType(final String taskType) {
        this.TaskType = taskType;
    }

    public void setUserToken(final String userToken) {
        this.UserToken = userToken;
    }

    /**
     * Prints six of the seven fields and omits UserToken, so log output built from this never
     * shows that token.
     */
    @Override
    public String toString() {
        return "UnPostShotInfoBean [TaskToken=" + this.TaskToken + ", Progress=" + this.Progress + ", Status="
                + this.Status + ", CreateTime=" + this.CreateTime + ", TaskType=" + this.TaskType + ", Reason="
                + this.Reason + "]";
    }

}
