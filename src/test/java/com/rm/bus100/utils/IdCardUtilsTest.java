package com.rm.bus100.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void checksumCheckCharacterAndBirthDateDecide() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtils.isValidIdCard("110105194913310021"));
        assertTrue(IdCardUtils.isValidIdCard("110105491231002"));
        assertFalse(IdCardUtils.isValidIdCard("110105491331002"));
        assertFalse(IdCardUtils.isValidIdCard("11010519491231002"));
    }
}
