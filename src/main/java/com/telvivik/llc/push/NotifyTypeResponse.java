/*
 * Serializable holder for the NoticeType int parsed from a push message's custom_content object.
 */
package com.telvivik.llc.push;

import java.io.Serializable;

public class NotifyTypeResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	private int NoticeType;

	public int getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}
	
}
