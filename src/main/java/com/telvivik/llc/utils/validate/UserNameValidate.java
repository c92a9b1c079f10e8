/*
 * Validator that only requires a user name to be non-null and non-empty, with no length or
 * character rules.
 */
package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class UserNameValidate extends BaseValidate{
	
	private static final long serialVersionUID = -5897613557580759331L;

	@Override
	public boolean checkValidate(String text) {
		if(TextUtils.isEmpty(text)){
			return false;
		}
		
		return true;
	}
}
