/*
 * Checks that Md5Util gives a string's MD5 as lowercase hex, and gives null for null input.
 */
package com.solnorel.procg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {

    @Test
    public void hashesAsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.getInstance().md5("123456"));
        assertNull(Md5Util.getInstance().md5(null));
    }
}
