/*
 * Validator that fails for null or zero-length text and passes any other string, whitespace-only
 * text included.
 */
package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class NotEmptyValidate extends BaseValidate{
	
	private static final long serialVersionUID = -396867066010431687L;

	@Override
	public boolean checkValidate(String text) {
		if(TextUtils.isEmpty(text) || text.length()<=0 || text==null){
			return false;
		}
		return true;
	}

}
