package com.calsalio.campus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login and password screens send passwords as SecurityUtils.encrypt(password). */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    @Test
    public void passwordIsBase64OfItsMd5WithoutTrailingNewline() {
        // MD5("123456") = e10adc3949ba59abbe56e057f20f883e
        assertEquals("4QrcOUm6Wau+VuBX8g+IPg==", SecurityUtils.encrypt("123456"));
        assertNull(SecurityUtils.encrypt(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", SecurityUtils.string2MD5("123456"));
        assertEquals("172b4651af18dc17d20648bc291a6b01", SecurityUtils.encrypt4login("123456", "zone"));
    }
}
