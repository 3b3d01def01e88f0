/*
 * Formats the current time, or a given millisecond time, as a compact timestamp such as digits, a
 * literal T, more digits and a literal Z. A new SimpleDateFormat is built on each call.
 */
package com.eltarix.widgets.uucloud.activity.browse.model;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimestampFormatter {
    public static String now() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        return format.format(date);
    }
    /**
     * The argument is milliseconds since the epoch, which the Date constructor expects.
     */
    public static String format(long utc_time_milli) {
        Date date = new Date(utc_time_milli);
        DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        return format.format(date);
    }
}
