package com.calsalio.campus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new-phone step of FragmentModifyPhone asks for a code only for a number that passes this check. */
@RunWith(RobolectricTestRunner.class)
public class CommonDataVerifyTest {

    @Test
    public void mobileNumberNeedsElevenDigitsStartingWithAKnownPrefix() {
        assertTrue(CommonDataVerify.isMobilePhoneNo("13800001234"));
        assertFalse(CommonDataVerify.isMobilePhoneNo("12800001234"));
        assertFalse(CommonDataVerify.isMobilePhoneNo("1380000123"));
        assertFalse(CommonDataVerify.isMobilePhoneNo(""));
    }
}
