/*
 * Generic response that adds a payload of any type, Data, to the base response fields.
 */
package com.telvivik.llc.account.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class CommonRsp<T> extends BaseResponseBean {

	private static final long serialVersionUID = 8822235562561763711L;
	public T Data;

}
