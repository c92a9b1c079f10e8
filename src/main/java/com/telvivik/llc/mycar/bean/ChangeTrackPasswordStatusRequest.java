/*
 * Request to switch the track password on or off, sending the status and the password as strings.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ChangeTrackPasswordStatusRequest extends BaseRequestBean {

    private static final long serialVersionUID = -4643643619011094758L;

    public String Statu; // 启停状态
    public String TrackPassword; // 轨迹密码

	/**
	 * Lists both of its own fields, then the Language, SessionId and UserId fields inherited from
	 * the base request.
	 */
	@Override
	public String toString() {
		return "ChangeTrackPasswordStatusRequest [Statu=" + Statu
				+ ", TrackPassword=" + TrackPassword + ", Language="
				+ Language + ", SessionId=" + SessionId + ", UserId="
				+ UserId + "]";
	}
}
