/*
 * Response with the user's phone, nickname, image, status, account type and token; isVIP reports
 * true only when AcountType is 1.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class UserLoginCodeRsp extends BaseResponseBean {

	private static final long serialVersionUID = 8388792182708354358L;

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
