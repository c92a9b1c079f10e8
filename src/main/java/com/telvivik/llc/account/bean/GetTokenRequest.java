/*
 * Token request carrying a device id and a device type, kept as a string that defaults to "1".
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class GetTokenRequest extends BaseRequestBean {

	private static final long serialVersionUID = -2637417719903937058L;

	public String deviceid;
	public String deviceType = "1";

}
