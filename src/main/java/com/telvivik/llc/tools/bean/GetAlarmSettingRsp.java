/*
 * Response for reading the alarm setting: the base response plus a Data object holding the integer
 * status, which is null until set.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 获取报警信息的状态
 */
public class GetAlarmSettingRsp extends BaseResponseBean {
    private static final long serialVersionUID = 3084851403058082533L;
    private AlarmSettingStatus Data;

    public  AlarmSettingStatus getData() {
        return Data;
    }

    public void setData( AlarmSettingStatus data) {
        Data = data;
    }
}
