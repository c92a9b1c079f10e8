package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class StringValidate extends BaseValidate{
	
	private static final long serialVersionUID = -1873207746532510963L;

	// characters not allowed in names, remarks, addresses and codes
	private static final String FORBIDDEN = "`~!@#$%^&*=+|\\{}[]<>/?'\";:￥【】‘’“”《》";

	/**
	 * Fails on empty text, on any character of FORBIDDEN and on emoji (surrogate pairs).
	 */
	@Override
	public boolean checkValidate(String text){
		if(TextUtils.isEmpty(text)){
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (FORBIDDEN.indexOf(c) >= 0 || Character.isSurrogate(c)) {
				return false;
			}
		}
		return true;
	}

}
