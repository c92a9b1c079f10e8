/*
 * Response bean carrying the user's profile: the same name, sex, status and address fields as
 * UpdateUserInfoRequest, plus phone, image, two contact strings and an AccountTime long. Unlike
 * that request, Birthday arrives here as a String.
 */
package com.telvivik.llc.mycar.user.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class UserInfoRsp extends BaseResponseBean {
    private static final long serialVersionUID = -7268688352264371633L;
    public String Phone;
    public String RealName;
    public String UserImage;
    public String NickName;
    public int Sex;
    public String Birthday;
    public long AccountTime;
    /**账号状态 */
    public int AccountStatus;
    public String  ContactOne;
    public String  ContactTwo;
    public String Province;
    public String City;
    public String Area;
    public String Address;
}
