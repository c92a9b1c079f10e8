/*
 * Robolectric tests of PhoneNumberValidate and PasswordValidate on passing and failing samples;
 * each sample doubles as the assertion message, so a failure names it.
 */
package com.telvivik.llc.utils.validate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	@Test
	public void phoneNumbers() {
		PhoneNumberValidate v = new PhoneNumberValidate();
		// Eleven digits starting 13, 14, 15, 17 or 18 pass.
		for (String ok : new String[] {"13012345678", "14012345678", "15012345678", "17012345678", "18012345678"}) {
			assertTrue(ok, v.checkValidate(ok));
		}
		// Ten and twelve digits fail, as do the prefixes 16 and 12.
		for (String bad : new String[] {null, "", "1301234567", "130123456789", "16012345678", "12012345678"}) {
			assertFalse(bad, v.checkValidate(bad));
		}
	}

	@Test
	public void passwordsAndSmsCodes() {
		PasswordValidate v = new PasswordValidate();
		assertTrue(v.checkValidate("abc123"));
		assertTrue(v.checkValidate("Abcdef"));
		assertTrue(v.checkValidate("042917")); // an SMS code goes through the same check
		// A space, an underscore or Chinese characters each fail, leaving letters and digits.
		for (String bad : new String[] {null, "", "abc 123", "abc_123", "密码123456"}) {
			assertFalse(bad, v.checkValidate(bad));
		}
	}
}
