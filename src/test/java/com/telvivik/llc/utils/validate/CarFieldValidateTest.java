/*
 * Robolectric tests of checkValidate on CarNumberValidate for plates and on NumberValidate for
 * frame and engine numbers, using one passing or failing sample per rule.
 */
package com.telvivik.llc.utils.validate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plate, frame and engine number rules the car screens validate with. */
@RunWith(RobolectricTestRunner.class)
public class CarFieldValidateTest {

	@Test
	public void platesNeedAProvinceALetterAndFiveLettersOrDigits() {
		CarNumberValidate v = new CarNumberValidate();
		assertTrue(v.checkValidate("粤B12345"));
		// Lower-case letters pass as well as capitals.
		assertTrue(v.checkValidate("京a1b2c3"));
		assertFalse(v.checkValidate(""));
		assertFalse(v.checkValidate(null));
		// Six and eight characters both fail, so a plate is exactly seven.
		assertFalse(v.checkValidate("粤B1234"));
		assertFalse(v.checkValidate("粤B123456"));
		// A Latin first character, a digit in second place and a hyphen each break one part of the
		// plate pattern.
		assertFalse(v.checkValidate("XB12345"));
		assertFalse(v.checkValidate("粤112345"));
		assertFalse(v.checkValidate("粤B1234-"));
	}

	@Test
	public void frameAndEngineNumbersAreLettersAndDigitsOnly() {
		NumberValidate v = new NumberValidate();
		assertTrue(v.checkValidate("LFV2A21K"));
		// Two digits pass, so any non-empty run of letters and digits is enough.
		assertTrue(v.checkValidate("88"));
		assertFalse(v.checkValidate(""));
		assertFalse(v.checkValidate("LFV 2"));
		assertFalse(v.checkValidate("LFV-2"));
		assertFalse(v.checkValidate("粤B"));
	}
}
