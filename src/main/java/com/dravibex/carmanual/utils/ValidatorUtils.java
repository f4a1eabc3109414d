/*
 * Checks mobile numbers against one fixed pattern.
 */
package com.dravibex.carmanual.utils;

import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * Mainland China mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        // matches() needs the whole string to fit, so spaces or a +86 prefix fail.
        return MOBILE.matcher(mobile).matches();
    }
}
