/*
 * Request bean carrying one string, CodeUrl, that identifies the group to add.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class AddGroupRequest extends BaseRequestBean {

	private static final long serialVersionUID = -4601670540480892744L;
	/**
	 * 群ID（CodeUrl）
	 */
	public String CodeUrl;
}
