/*
 * Response bean returning the track password on top of BaseResponseBean's common fields.
 */
package com.telvivik.llc.trace.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class SelectTrackPasswordRsp extends BaseResponseBean {
	
	private static final long serialVersionUID = -5223693781582946618L;
	public String TrackPassword;              //追踪密码
}
