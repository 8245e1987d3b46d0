/*
 * Turns a text count of epoch seconds into a minute-precision date string in the device's default
 * time zone.
 */
package com.lanrerex.myshop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Unix seconds (as a string) to "yyyy-MM-dd HH:mm".
     */
    public static String getDateToString(String time) {
        // Null or non-digit text throws NumberFormatException. "60" becomes one minute after the
        // epoch.
        long seconds = Long.parseLong(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(seconds * 1000));
    }
}
