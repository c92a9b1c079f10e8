/*
 * Request bean with the name, member count, sharing mode (1 public, 2 close friends) and
 * introduction text for a new group.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class CreateGroupRequest extends BaseRequestBean {
	
	private static final long serialVersionUID = 8321830546994356801L;

	/**
	 * 群昵称
	 */
	public String GroupName;
	/**
	 * 群人数
	 */
	public int GroupNum;
	/**
	 * 公开协议 1代表公开 2 代表密友
	 */
	public int SharedProtocol;
	public String Introduce;
}
