/*
 * Request bean carrying a phone number and its verification code on top of BaseRequestBean.
 */
package com.telvivik.llc.mycar.bind.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class CheckCodeRequest extends BaseRequestBean {

	private static final long serialVersionUID = 1L;
	
	public String Code;
	public String Phone;

}
