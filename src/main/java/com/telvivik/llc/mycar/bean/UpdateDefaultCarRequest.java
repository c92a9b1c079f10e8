/*
 * Request to make the car with the given ID the user's default car.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UpdateDefaultCarRequest extends BaseRequestBean {

    private static final long serialVersionUID = -9010981227726834842L;

    public String CarId; // 车辆ID
}
