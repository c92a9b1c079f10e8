/*
 * Request bean pairing a new password with the old one, both public strings left null until
 * assigned.
 */
package com.telvivik.llc.mycar.set.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class TrackPasswordUpdateRequest extends BaseRequestBean {

		/**
		 * Function: 设置跟踪密码和修改跟踪密码
		 */
		private static final long serialVersionUID = 5694162920014038882L;

		/**
		 * 新密码
		 */
		public String NewPassword;
		
		/**
		 * 原密码
		 */
		public String OldPassword;
	
}
