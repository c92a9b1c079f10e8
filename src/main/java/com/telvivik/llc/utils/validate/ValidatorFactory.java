/*
 * Static factories that each return a new validator instance on every call, typed as BaseValidate
 * so callers can hold it through the base type.
 */
package com.telvivik.llc.utils.validate;

import com.telvivik.llc.base.BaseValidate;

public class ValidatorFactory {
	public static BaseValidate createPhoneNumberValidate(){
		return new PhoneNumberValidate();
	}
	
	public static BaseValidate createCarNumberValidate(){
		return new CarNumberValidate();
	}
	
	public static BaseValidate createNumberValidate(){
		return new NumberValidate();
	}
}
