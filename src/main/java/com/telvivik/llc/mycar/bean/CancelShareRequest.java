/*
 * Request to cancel a car share, naming the person, the car and a type string.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class CancelShareRequest extends BaseRequestBean {

    private static final long serialVersionUID = 2893010717039367489L;

    public String PersonId; // 用户ID
    public String CarId; // 车辆ID
    public String Type;  // 类型
}
