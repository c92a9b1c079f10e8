package com.telvivik.llc.utils.validate;

import android.text.TextUtils;

import com.telvivik.llc.base.BaseValidate;

public class CarNumberValidate extends BaseValidate{
	
	private static final long serialVersionUID = 5130926610187752043L;

	// province abbreviations that start a plate
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

	/**
	 * A Chinese plate: province character, a letter, then 5 letters or digits, e.g. "粤B12345".
	 * Lower-case letters pass; callers upper-case the result.
	 */
	@Override
	public boolean checkValidate(String text){
		if(TextUtils.isEmpty(text) || text.length() != 7){
			return false;
		}
		return PROVINCES.indexOf(text.charAt(0)) >= 0 && text.substring(1).matches("[A-Za-z][A-Za-z0-9]{5}");
	}

}
