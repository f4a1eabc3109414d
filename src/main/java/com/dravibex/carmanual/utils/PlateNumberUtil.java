/*
 * Turns a licence plate string into upper case.
 */
package com.dravibex.carmanual.utils;

import java.util.Locale;

public class PlateNumberUtil {

    /**
     * The plate as stored (province short name and number), with its letters in upper case.
     */
    public static String format(String plateNumber) {
        // Locale.US keeps the result the same whatever the device locale, and Chinese characters
        // stay as they are, so "京a12345" becomes "京A12345".
        return plateNumber.toUpperCase(Locale.US);
    }
}
