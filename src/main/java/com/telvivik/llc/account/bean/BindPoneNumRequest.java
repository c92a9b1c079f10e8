/*
 * Request bean that adds phone, verification code, password, SMS code, access token, type and open
 * id to the base request fields, with DeviceType defaulting to 1.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class BindPoneNumRequest extends BaseRequestBean {

	private static final long serialVersionUID = -5924481727302195792L;

	// 手机号码
	public String Phone;

	// 验证码
	public String Code;

	// 密码
	public String Password;

	// 设备类型
	public int DeviceType = 1;

	public String AccessTonken;

	public int Type;

	public String OpenId;

	public String SmsCode;

	/// 百度推送服务的channelid
	public String YunChannelid;

	/// 百度推送服务的userid
	public String YunUserid;
}
