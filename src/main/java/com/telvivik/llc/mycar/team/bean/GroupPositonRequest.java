/*
 * Request bean naming, by GroupId, the group whose member positions are requested.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class GroupPositonRequest extends BaseRequestBean {

	private static final long serialVersionUID = 5836254688555300158L;
	/**
	 * 群ID（GroupId）
	 */
	public String GroupId;
}
