/*
 * Request bean carrying two group identifiers, GroupId and RQCode, for a group detail query.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class GroupDetailRequest extends BaseRequestBean {

	private static final long serialVersionUID = -4250919018771396357L;
	/**
	 * 群ID（GroupId）
	 */
	public String GroupId;
	
	/**
	 * 群RQCode
	 */
	public String RQCode;
}
