/*
 * Response to a model lookup, returning that model's fuel grade and transmission as strings.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class QueryCarRsp extends BaseResponseBean {

    private static final long serialVersionUID = 3982962951327367419L;

    public String Fuelgrade; // 燃油等级
    public String Transmission; // 变速箱

}
