/*
 * Request bean for a member payment that adds a discount code, a month count and a pay-channel
 * code to the base request.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class MemberPaymentRequest extends BaseRequestBean {
    private static final long serialVersionUID = -4148202710476562191L;
    public String DiscountCode; // 优惠码
    public int MonthNum; // 开通时长（月）
    public int PayType; // 支付渠道
}
