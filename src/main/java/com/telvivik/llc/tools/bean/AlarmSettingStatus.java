/*
 * Serializable holder for one integer alarm status, used as the Data payload of
 * GetAlarmSettingRsp.
 */
package com.telvivik.llc.tools.bean;

import java.io.Serializable;

/**
 * 设置报警信息的状态
 */
public class AlarmSettingStatus implements Serializable{

    private static final long serialVersionUID = -2484194037214106303L;

    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
