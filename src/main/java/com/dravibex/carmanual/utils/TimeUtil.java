/*
 * Converts Unix seconds to a yyyy-MM-dd string and reads the current time in seconds.
 */
package com.dravibex.carmanual.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times here are Unix seconds, as the server sends them.
 */
public class TimeUtil {

    public static String getDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Multiplying by the long 1000L avoids int overflow; the date follows the device's default
        // time zone, e.g. 86400 gives 1970-01-02 in UTC.
        return simpleDateFormat.format(new Date(time * 1000L));
    }

    /**
     * Now, in Unix seconds.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
