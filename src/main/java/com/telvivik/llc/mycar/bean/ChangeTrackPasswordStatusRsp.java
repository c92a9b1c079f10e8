/*
 * Response to a track password status change, returning a status string and a track password
 * string.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class ChangeTrackPasswordStatusRsp extends BaseResponseBean {

    private static final long serialVersionUID = -7994650193203338373L;

    public String Statu; // 启停状态
    public String TrackPassword; // 轨迹密码
}
