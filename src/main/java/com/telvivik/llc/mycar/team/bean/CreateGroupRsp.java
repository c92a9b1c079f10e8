/*
 * Response bean whose only payload is the GroupId string returned for a created group.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class CreateGroupRsp extends BaseResponseBean {

	private static final long serialVersionUID = 3136359202879807716L;
	
	/*返回群ID*/
	public String GroupId;

}
