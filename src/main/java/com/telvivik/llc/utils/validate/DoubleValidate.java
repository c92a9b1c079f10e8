/*
 * Validator that accepts an amount string when it is non-null, non-empty and holds at most one
 * '.'; other characters are not checked.
 */
package com.telvivik.llc.utils.validate;

import com.telvivik.llc.base.BaseValidate;

public class DoubleValidate extends BaseValidate{
	
	private static final long serialVersionUID = 4740187204083770411L;
	
	// returns the number of '.' characters, or -1 if there are none
	private int countDecimalPoints(String strings) {
		int count = 0;
		for (int i = 0; i < strings.length(); i++) {
			if ((""+strings.charAt(i)).contains("."))
				count++;
		}
		return count == 0 ? -1 : count;
	}
	
	@Override
	public boolean checkValidate(String amountStr) {
		// For example, "12.5" counts 1 and passes, and "1.2.3" counts 2 and fails. A string with
		// no dot gives -1, which also passes.
		if (amountStr == null || amountStr.length() <= 0 || countDecimalPoints(amountStr) > 1) {
			return false;
		}
		return true;
	}

}
