/*
 * Validator that fails when TextUtils.isEmpty reports the text as null or zero-length and passes
 * everything else.
 */
package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class NotNullValidate extends BaseValidate{
	
	private static final long serialVersionUID = -3199007766180301953L;

	@Override
	public boolean checkValidate(String text){
		if(TextUtils.isEmpty(text)){
			return false;
		}
		return true;
	}

}
