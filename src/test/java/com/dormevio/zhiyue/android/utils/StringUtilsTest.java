/*
 * Pins the phone-number rules, number masking and price formatting of StringUtils.
 */
package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {
    @Test
    public void phoneAndCodeRules() {
        assertTrue(StringUtils.isMobileNumber("13812345678"));
        // The same digits starting 12 instead of 13 are rejected as a mobile number.
        assertFalse(StringUtils.isMobileNumber("12812345678"));
        assertFalse(StringUtils.isPhoneNumber("1"));
        // A landline form with a hyphen and a space is accepted.
        assertTrue(StringUtils.isPhoneNumber("010-1234 567"));
        // Full-width digits are not counted as digits.
        assertFalse(StringUtils.isAllNumber("１２"));
    }

    @Test
    public void maskingAndPrices() {
        // The middle four digits are masked, and prices keep two decimals.
        assertEquals("138****5678", StringUtils.getCoveredPhoneNum("13812345678"));
        assertEquals("1.50", StringUtils.formatPrice(1.5));
    }
}
