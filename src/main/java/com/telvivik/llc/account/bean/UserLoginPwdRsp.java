/*
 * Response with the user's phone, nickname, image, status, account type and token; isVIP returns
 * true for AcountType 1 and false for any other value.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class UserLoginPwdRsp extends BaseResponseBean {

	private static final long serialVersionUID = 613282838496177343L;
	public String Phone;
	public String NickName;
	/**
	 * 用户头像
	 */
	public String UserImage;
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
