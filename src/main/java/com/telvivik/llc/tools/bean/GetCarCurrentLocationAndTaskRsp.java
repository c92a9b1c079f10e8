/*
 * Response whose Data is a CarCurrentLocAndTask, so one reply gives the device id, the coordinates
 * and the task id together.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 短接设备传过来实时位置信息
 */
public class GetCarCurrentLocationAndTaskRsp extends BaseResponseBean {
    private static final long serialVersionUID = 3084851403058082533L;
    private CarCurrentLocAndTask Data;


    /**
     * Static accessor for the serialization id, whose value is the same one used by
     * GetCarCurrentLocationRsp, GetAlarmSettingRsp and GetPictureVideoRsp.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public CarCurrentLocAndTask getData() {
        return Data;
    }

    public void setData(CarCurrentLocAndTask data) {
        Data = data;
    }
}
