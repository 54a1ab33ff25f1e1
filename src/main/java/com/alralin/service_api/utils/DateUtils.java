/*
 * Parses timestamps to tell whether they fall on the current day.
 */
package com.alralin.service_api.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /**
     * A fresh formatter is made per call, since SimpleDateFormat instances are not safe to share
     * across threads.
     */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /**
     * True when the date, written by getDateFormat(), falls on today.
     */
    public static boolean isToday(String date) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(getDateFormat().parse(date));
            Calendar now = Calendar.getInstance();
            // Compares year and day of year in the default time zone; 23:59 yesterday against
            // 00:01 now gives false.
            return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            // Text not in the format counts as not today.
            return false;
        }
    }
}
