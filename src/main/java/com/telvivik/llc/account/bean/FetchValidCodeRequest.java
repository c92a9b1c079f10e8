/*
 * Request for a verification code, where Phone names the number and Type picks the business case
 * from the TYPE_ constants. toString renders the main fields as a query-style string.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseRequestBean;

/**
 * 获取验证码请求参数
 */
public class FetchValidCodeRequest extends BaseRequestBean {

	private static final long serialVersionUID = 7761184081231832661L;

	/** 用户注册的手机号码 */
	public static final int TYPE_REGISTER = 1;

	/** 登录时使用验证码登录 */
	public static final int TYPE_LOGIN = 2;

	/** 用户注册的手机号码 */
	public static final int TYPE_NEW_REGISTER = 8001;

	/** 登录时使用验证码登录 */
	public static final int TYPE_NEW_LOGIN = 8002;

	/** 找回密码 */
	public static final int TYPE_NEW_FIND_PWD = 8003;

	/** 修改密码 */
	public static final int TYPE_NEW_CHANGE_PWD = 8004;

	/** 更换手机号 */
	public static final int TYPE_NEW_BIND_NEW_PHONE = 8007;

	/** 验证旧手机号 */
	public static final int TYPE_NEW_BIND_NEW_PHONE_OLDCODE = 8005;

	/** 接单验证码 */
	public static final int TYPE_NEW_RELEIVE_CAR = 8006;

	/** 手机号码 */
	public String Phone;

	/**
	 * 请求的业务类型
	 * 
	 * @see #TYPE_REGISTER 用户注册的手机号码
	 * @see #TYPE_LOGIN 登录时使用验证码登录
	 */
	public int Type;

	/**
	 * 业务类型
	 */
	public int BizType;

	@Override
	public String toString() {
		// Joins fields as key=value pairs separated by ampersands, so a null field appears as the
		// text null, e.g. Phone=null&Type=2&Language=... BizType is not included.
		return "Phone=" + Phone + "&Type=" + Type + "&Language=" + Language + "&SessionId=" + SessionId + "&UserId="
				+ UserId;
	}
}
