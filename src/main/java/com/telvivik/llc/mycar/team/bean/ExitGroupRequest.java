/*
 * Request bean naming, by GroupId, the team group to exit.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ExitGroupRequest extends BaseRequestBean {

	private static final long serialVersionUID = 3213284888365498885L;
	/**
	 * 车队ID
	 */
	public String GroupId;
}
