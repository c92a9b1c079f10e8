/*
 * Request to unbind a device from a car, naming the device ID, the device type and the car ID.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ReleaseBoundRequest extends BaseRequestBean {

    private static final long serialVersionUID = 1958077264162984744L;

    public String EquipmentId; // 设备ID
    public String Classify; // 设备类型
    public String CarId; // 车辆ID
}
