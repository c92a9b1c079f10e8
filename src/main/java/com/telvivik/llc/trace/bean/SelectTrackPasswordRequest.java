/*
 * Request bean carrying a track password on top of BaseRequestBean fields.
 */
package com.telvivik.llc.trace.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class SelectTrackPasswordRequest extends BaseRequestBean {
	
	private static final long serialVersionUID = -5024735552048420205L;
	public String TrackPassword;
}
