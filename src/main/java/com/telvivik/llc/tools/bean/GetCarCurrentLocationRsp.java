/*
 * Response whose Data is a CarCurrentLocation, giving only latitude and longitude, without the
 * device or task id.
 */
package com.telvivik.llc.tools.bean;

import com.telvivik.llc.base.BaseResponseBean;

/**
 * 短接设备传过来实时位置信息
 */
public class GetCarCurrentLocationRsp extends BaseResponseBean {
    private static final long serialVersionUID = 3084851403058082533L;
    private CarCurrentLocation Data;


    /**
     * Static accessor for the serialization id, whose value is shared with
     * GetCarCurrentLocationAndTaskRsp and the other response beans.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public CarCurrentLocation getData() {
        return Data;
    }

    public void setData(CarCurrentLocation data) {
        Data = data;
    }
}
