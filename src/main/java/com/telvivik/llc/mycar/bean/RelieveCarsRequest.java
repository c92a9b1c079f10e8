/*
 * Request to release a car, carrying the car ID, a phone number and a Code string.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class RelieveCarsRequest extends BaseRequestBean {

    private static final long serialVersionUID = 7657232080665084321L;

    public String CarId; // 车辆ID
    public String Phone; // 电话
    public String Code;
}
