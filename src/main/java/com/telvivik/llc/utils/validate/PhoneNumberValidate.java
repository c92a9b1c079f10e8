/*
 * Validator that accepts an 11-character string starting with 13, 14, 15, 17 or 18; the remaining
 * characters are not checked.
 */
package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class PhoneNumberValidate extends BaseValidate{
	
	private static final long serialVersionUID = 7633381735678136400L;

	@Override
	public boolean checkValidate(String text){
		// The length is tested first, so a 10-character "1380013800" fails before any prefix
		// check.
		if(TextUtils.isEmpty(text) || text.length()!=11){
			return false;
		}
		if(text.startsWith("13") || text.startsWith("14") || text.startsWith("15") 
				|| text.startsWith("17") || text.startsWith("18")){
			return true;
		}
		return false;
	}

}
