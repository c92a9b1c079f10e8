package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class NumberValidate extends BaseValidate{
	
	private static final long serialVersionUID = -4571903615226354172L;

	/**
	 * For frame (VIN) and engine numbers: ASCII letters and digits only, not empty.
	 */
	@Override
	public boolean checkValidate(String text){
		if(TextUtils.isEmpty(text)){
			return false;
		}
		return text.matches("[A-Za-z0-9]+");
	}

}
