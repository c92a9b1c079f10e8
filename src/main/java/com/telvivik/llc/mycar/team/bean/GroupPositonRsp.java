/*
 * Response bean for one member's drive status and location, with coordinates and time kept as
 * strings and SpeedStatus compared against the TYPE_ constants.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseResponseBean;

public class GroupPositonRsp extends BaseResponseBean {

	private static final long serialVersionUID = -7309797343776140343L;
	/**
	 * MemberId	成员ID
	 */
	public String MemberId;
	/**
	 * Nickname	用户名称
	 */
	public String NickName;
	/**
	 * EventId	行车ID
	 */
	public String EventId;
	/**
	 * SpeedStatus	行车状态，1：行驶中；2：停车中
	 */
	public int SpeedStatus;
	
	/**
	 * 行驶中
	 */
	public final static int TYPE_DRIVING = 1;
	
	/**
	 * 停车中
	 */
	public final static int TYPE_PARK = 2;
	
	/**
	 * 未知
	 */
	public final static int TYPE_UNKNOWN = 3;
	/**
	 * EventTime	确认时间
	 */
	public String EventTime;
	/**
	 * Longitude	经度
	 */
	public String Longitude;
	/**
	 * Latitude	纬度
	 */
	public String Latitude;
	/*
	 * Address	定位地址
	 */
	public String Address;
	
	/**
	 * Builds a query-string style text with no URL encoding, and the key is spelled "Nickname"
	 * while the field is NickName; for example MemberId "7" and SpeedStatus 1 give
	 * "MemberId=7&Nickname=...&SpeedStatus=1&...".
	 */
	@Override
    public String toString() {
            String msg = "MemberId=" + MemberId + "&Nickname=" + NickName
                    + "&EventId=" + EventId  + "&SpeedStatus=" + SpeedStatus  + "&EventTime=" 
                    + EventTime + "&Longitude=" + Longitude + "&Latitude=" + Latitude + "&Address=" + Address;
            return msg;
    }
}
