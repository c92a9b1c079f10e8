/*
 * Request carrying phone, password and SMS code, the push service channel and user ids, and a
 * device type that defaults to 1.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UserLoginPwdRequest extends BaseRequestBean {

	private static final long serialVersionUID = 2026780183005652583L;

	public String Phone;

	public String Password;

	public String SmsCode;

	// 设备类型
	public int DeviceType = 1;

	/// 百度推送服务的channelid
	public String YunChannelid;

	/// 百度推送服务的userid
	public String YunUserid;

}
