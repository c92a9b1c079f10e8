/*
 * Response wrapper for a car check, holding a single CheckCarInfo in Data; getData returns null
 * until Data is set.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class CheckCarResponse extends BaseResponseBean{

	private static final long serialVersionUID = 8842024710171497055L;
	
	private CheckCarInfo Data;

	public CheckCarInfo getData() {
		return Data;
	}

	public void setData(CheckCarInfo data) {
		Data = data;
	}

}
