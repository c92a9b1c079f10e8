/*
 * Request bean with two public string fields, a group ID and a person ID, extending
 * BaseRequestBean.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class RemoveGroupRequest extends BaseRequestBean {

	private static final long serialVersionUID = -6422105740703294425L;
	/**
	 * 车队ID
	 */
	public String GroupId;
	
	/**
	 * 成员ID
	 */
	public String PersonId;
}
