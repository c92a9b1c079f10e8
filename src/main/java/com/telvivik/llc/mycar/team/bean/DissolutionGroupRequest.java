/*
 * Request bean naming, by GroupId, the team group to dissolve.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class DissolutionGroupRequest extends BaseRequestBean {

	private static final long serialVersionUID = 9020365899110727094L;
	
	/**
	 * 车队ID
	 */
	public String GroupId;
}
