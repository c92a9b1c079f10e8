/*
 * Response bean for one entry of a group list, with its id, name, two counts, RQCode and a creator
 * flag.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class GroupListRsp extends BaseResponseBean{

	private static final long serialVersionUID = -6013357638743359724L;
	public String GroupId; 
	
	public String GroupName; 
	
	public int GroupNum1;
	
	public int GroupNum2; 
	
	public String RQCode;
	
	public int IsCreate;
	
	/**
	 * Only the value 1 counts as true; 0, 2 or any other number reads as false.
	 */
	public boolean isCreate(){
		return IsCreate==1;
	}
}
