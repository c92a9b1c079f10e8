/*
 * Response with phone, nickname, status, account type and token but no image; isVIP is true only
 * when AcountType equals 1.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class UserRegisterRsp extends BaseResponseBean {

	private static final long serialVersionUID = 3084851403058082533L;
	public String Phone;

	public String NickName;

	public int Status;
	public int AcountType;

	// 用户token
	public String UserToken;

	public boolean isVIP() {
		if (AcountType == 1) {
			return true;
		}
		return false;
	}

}
