/*
 * Request bean carrying a group ID, a group name and a description as public string fields,
 * extending BaseRequestBean.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class UpdateGroupInfoRequest extends BaseRequestBean {

	private static final long serialVersionUID = 8670606363426664612L;
	
	/**
	 * 车队ID
	 */
	public String GroupId;
	/**
	 * 车队名称
	 */
	public String GroupName;
	/**
	 * 车队介绍
	 */
	public String Description;
	
}
