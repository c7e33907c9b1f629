/*
 * Builds the day keys for today and yesterday from the device clock and time zone.
 */
package com.vc.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day keys in the "yyyy-MM-dd" local-time form that the history store writes.
 */
public class DateUtils {

    public static String getTodayKey() {
        return dayKey(Calendar.getInstance());
    }

    public static String getYesterdayKey() {
        Calendar day = Calendar.getInstance();
        // add rolls the month and year over, so on the first of a month this gives the last day of
        // the previous month.
        day.add(Calendar.DAY_OF_MONTH, -1);
        return dayKey(day);
    }

    private static String dayKey(Calendar day) {
        // A fresh formatter is made on each call, so callers on different threads share no
        // formatter state.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }
}
