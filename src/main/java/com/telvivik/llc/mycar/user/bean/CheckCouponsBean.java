/*
 * Request bean that adds one public DiscountCode string to the base request fields.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class CheckCouponsBean extends BaseRequestBean {
    private static final long serialVersionUID = -990225447908711092L;
    public String DiscountCode;
}
