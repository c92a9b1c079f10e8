/*
 * Response wrapper that adds one payload, a NewMessageInfoRsp held in the field Data, to the
 * BaseResponseBean fields.
 */
package com.telvivik.llc.mycar.messages.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class NewGetMessageRsp extends BaseResponseBean {

	private static final long serialVersionUID = 7009693386385346749L;

	private NewMessageInfoRsp Data;

	public NewMessageInfoRsp getData() {
		return Data;
	}

	public void setData(NewMessageInfoRsp data) {
		Data = data;
	}

}
