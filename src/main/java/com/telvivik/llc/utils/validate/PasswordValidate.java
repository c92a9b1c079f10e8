package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class PasswordValidate extends BaseValidate{
	
	private static final long serialVersionUID = 2263937218451186325L;

	/**
	 * Only ASCII letters and digits pass, so numeric SMS codes pass too. Length is checked by the
	 * callers.
	 */
	@Override
	public boolean checkValidate(String text){
		if(TextUtils.isEmpty(text)){
			return false;
		}
		return text.matches("[A-Za-z0-9]+");
	}

}
