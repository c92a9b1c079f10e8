/*
 * Response bean with two contact strings, both initialized to empty strings rather than null.
 */
package com.telvivik.llc.mycar.bind.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class ContactAddRsp extends BaseResponseBean{
	private static final long serialVersionUID = -4817139109224920248L;
	public String ContactOne ="";
	public String ContactTwo ="";
}
