/*
 * Request to bind a device to a car, carrying the device's QR code, its password and the target
 * car ID.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class BindingEquipmentRequest extends BaseRequestBean {

    private static final long serialVersionUID = -4894072936675807238L;

    public String QRCode; // 二维码
    public String Password; // 设备密码
    public String CarId; // 车辆ID

}
