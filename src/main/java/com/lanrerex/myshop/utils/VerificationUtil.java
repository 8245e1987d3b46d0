/*
 * Checks user input against fixed patterns; matches() needs the whole string to fit, so
 * surrounding spaces fail.
 */
package com.lanrerex.myshop.utils;

import java.util.regex.Pattern;

public class VerificationUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String email) {
        // Pattern.matcher throws NullPointerException for null, so callers must pass a string.
        return EMAIL.matcher(email).matches();
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
