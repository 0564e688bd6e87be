package com.valrovex.studyly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.quiz.AppData;

import org.junit.Test;

/** The enrollment-number rule that log-in and forgot-password rest on. */
public class AppDataTest {

    @Test
    public void acceptsEnrollmentNumbers() {
        // Accepted shape: 12 digits, year prefix 13 to 19, then 077, code 31 or 01, then five
        // digits; "170773101234" splits 17, 077, 31, 01234.
        for (String no : new String[] {"170773101234", "130770100000", "190773199999"}) {
            assertTrue(no, AppData.isEnrollmentNo(no));
        }
    }

    @Test
    public void rejectsEveryOtherShape() {
        String[] bad = {
            "", "17", "17077310123", "1707731012345", // length
            "17077310123a", // not only digits
            "120773101234", "200773101234", // prefix outside 13..19
            "170783101234", // middle not 077
            "170772101234", "170773001234", // code neither 31 nor 01
        };
        for (String no : bad) {
            assertFalse(no, AppData.isEnrollmentNo(no));
        }
    }
}
