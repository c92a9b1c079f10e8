/*
 * Request bean holding two contact strings, ContactOne and ContactTwo, on top of BaseRequestBean.
 */
package com.telvivik.llc.mycar.bind.bean;

import com.telvivik.llc.base.BaseRequestBean;

public class ContactAddRequest extends BaseRequestBean{
	private static final long serialVersionUID = 8128223551334705154L;
		public String ContactOne;
		public String ContactTwo;
		
}
