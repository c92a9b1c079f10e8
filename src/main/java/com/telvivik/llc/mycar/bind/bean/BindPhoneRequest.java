/*
 * Request body for binding a new phone: the new number, its verification code, and the old phone's
 * code.
 */
package com.telvivik.llc.mycar.bind.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class BindPhoneRequest extends BaseRequestBean {

	private static final long serialVersionUID = -4110357555453326168L;
	public String Code ; //手机验证码
	public String Phone;//新手机号
	public String OldCode;//原手机验证码
}
