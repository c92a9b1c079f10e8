/*
 * Request body for a message query, carrying message type, page size, page number and last message
 * ID, all as strings.
 */
package com.telvivik.llc.mycar.messages.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class NewMessageInfoRequest extends BaseRequestBean {
	private static final long serialVersionUID = 467313473238292532L;
	public String MessageType;
	public String Size;
	public String PageNo;
	public String LastMessageID;
}
