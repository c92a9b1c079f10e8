/*
 * Request bean carrying the editable user profile fields on top of the base request. Birthday is a
 * long here, while UserInfoRsp returns it as a String, and the serialVersionUID value is the same
 * one UserInfoRsp declares.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UpdateUserInfoRequest extends BaseRequestBean {
    private static final long serialVersionUID = -7268688352264371633L;
    /**姓名*/
    public String RealName;
    /**昵称*/
    public String NickName;
    /**性别*/
    public int Sex;
    /**地址*/
    public String Address;
    /**生日*/
    public long Birthday;
    /**账号状态*/
    public int AccountStatus;
    /**省*/
    public String Province;
    /**市*/
    public String City;
    /**地区*/
    public String Area;
}
