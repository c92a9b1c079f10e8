/*
 * Response to adding a primary car, returning the user ID and the car ID as strings.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class AddPrimaryCarRsp extends BaseResponseBean {

    private static final long serialVersionUID = -2389408224167038470L;

    public String PersonId; // 用户ID
    public String CarId; // 车辆ID

}
