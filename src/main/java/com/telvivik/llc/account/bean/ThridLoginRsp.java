/*
 * Response whose Data holds a UserLoginPwdRsp, kept private behind a getter and setter rather than
 * exposed as a public field.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class ThridLoginRsp extends BaseResponseBean {

	private static final long serialVersionUID = -1044299606382865902L;
	private UserLoginPwdRsp Data;

	public UserLoginPwdRsp getData() {
		return Data;
	}

	public void setData(UserLoginPwdRsp data) {
		Data = data;
	}

}
