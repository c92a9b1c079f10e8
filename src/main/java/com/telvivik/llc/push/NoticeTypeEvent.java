/*
 * EventBus event that carries a push notice type to a camera screen that is already in front.
 */
package com.telvivik.llc.push;

/**
 * 保存拍照推送的类型
 */
public class NoticeTypeEvent {
	private int type;
	
	public NoticeTypeEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
    
}
