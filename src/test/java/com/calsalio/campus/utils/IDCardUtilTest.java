package com.calsalio.campus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FragmentChildDetails saves a non-empty ID number only when it passes this check. */
@RunWith(RobolectricTestRunner.class)
public class IDCardUtilTest {

    @Test
    public void checkDigitProvinceAndBirthDateMustAllHold() {
        IDCardUtil util = IDCardUtil.getInstance();
        assertTrue(util.verify("11010519491231002X"));
        assertTrue(util.verify("11010519491231002x"));
        assertTrue(util.verify("44030620150309123X"));
        // wrong check character
        assertFalse(util.verify("110105194912310021"));
        // 30 February, with a matching check character
        assertFalse(util.verify("110105194902300020"));
        // no province 99, with a matching check character
        assertFalse(util.verify("990105194912310023"));
        assertFalse(util.verify("11010519491231002"));
        assertFalse(util.verify("1101051949123100AX"));
    }
}
