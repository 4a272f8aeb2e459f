/*
 * Checks that md5Hex yields 32 lowercase hex digits and hashes a null string exactly like the
 * empty string.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {
    @Test
    public void md5HexIs32LowerCaseDigitsAndNullHashesAsEmpty() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex((String) null));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(""));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Utils.md5Hex("363"));
    }
}
