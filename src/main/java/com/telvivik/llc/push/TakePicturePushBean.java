/*
 * Serializable holder for a parsed push message: title, description and a nested
 * NotifyTypeResponse. The receiver fills it key by key from JSON, leaving any absent key null. It
 * then reads the bean to build either the notification or the NoticeTypeEvent.
 */
package com.telvivik.llc.push;

import java.io.Serializable;

public class TakePicturePushBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private NotifyTypeResponse custom_content;
	private String description;
	private String title;
	public NotifyTypeResponse getCustom_content() {
		return custom_content;
	}
	public String getDescription() {
		return description;
	}
	public String getTitle() {
		return title;
	}
	public void setCustom_content(NotifyTypeResponse custom_content) {
		this.custom_content = custom_content;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
