/*
 * Static helpers that format epoch seconds or Date values as text; every call builds its own
 * SimpleDateFormat, so nothing is shared, and output follows the default time zone.
 */
package com.alsania.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Seconds times 1000 give milliseconds: 90061 shows as 01-02 01:01 in UTC.
     */
    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(1000L * time));
    }

    public static String formatDate(Date date) {
        return formatDateWith(date, "yyyy-MM-dd");
    }

    public static String formatDateWith(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date currentDate() {
        return Calendar.getInstance().getTime();
    }

    public static String currentDateString() {
        return formatDate(currentDate());
    }

    public static String formatSecondsAsDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * time));
    }

}
