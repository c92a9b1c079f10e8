/*
 * Response bean returning an order number and its total price. TotalPrice is a boxed Double, so it
 * can be null.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class MemberPaymentRsp extends BaseResponseBean {
    private static final long serialVersionUID = 9176190779689287966L;
    public Double TotalPrice; // 订单的总价
    public String OrderNum; // 订单号
}
