/*
 * Request bean with four setting switches sent as strings; SetUpInfoRsp holds the same four names
 * as ints.
 */
package com.telvivik.llc.mycar.set.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class SetUpInfoRequest extends BaseRequestBean {

	private static final long serialVersionUID = -555955295344615787L;

	/**
	 * 设置开关
	 */
	public String Statu;
	
	/**
	 * 系统消息
	 */
	public String SystemNotice;
	
	/**
	 * 短信提醒
	 */
	public String SmsNotice;
	
	/**
	 * 消息通知
	 */
	public String MessageNotice;
	
}
