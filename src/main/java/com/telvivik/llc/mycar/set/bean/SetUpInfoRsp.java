/*
 * Response bean exposing the four setting fields of SetUpInfoRequest as int values rather than
 * strings.
 */
package com.telvivik.llc.mycar.set.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class SetUpInfoRsp extends BaseResponseBean {

	private static final long serialVersionUID = -5410079993955432485L;
	
	public int Statu;
	
	public int SystemNotice;
	
	public int SmsNotice;
	
	public int MessageNotice;
	
}
