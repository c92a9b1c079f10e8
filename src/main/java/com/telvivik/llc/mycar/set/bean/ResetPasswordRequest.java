/*
 * Request bean carrying an old password, a new password and a code, all null until the caller
 * assigns them.
 */
package com.telvivik.llc.mycar.set.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ResetPasswordRequest extends BaseRequestBean {

	private static final long serialVersionUID = -3698491084816897264L;

	/**
	 * 旧密码
	 */
	public String OldPassword;
	
	/**
	 * 新密码
	 */
	public String NewPassword;
	
	/**
	 * 手机验证码
	 */
	public String Code;
	
}
