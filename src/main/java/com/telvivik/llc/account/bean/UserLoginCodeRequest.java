/*
 * Request carrying a phone number and verification code, the push service channel and user ids,
 * and a device type that defaults to 1.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UserLoginCodeRequest extends BaseRequestBean {

	private static final long serialVersionUID = -5924481727302195792L;

	// 手机号码
	public String Phone;

	// 验证码
	public String Code;

	// 设备类型
	public int DeviceType = 1;

	/// 百度推送服务的channelid
	public String YunChannelid;

	/// 百度推送服务的userid
	public String YunUserid;

}
