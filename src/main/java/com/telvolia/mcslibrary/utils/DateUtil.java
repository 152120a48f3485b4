/*
 * Formats the date a given number of days before today as a year-month-day string.
 */
package com.telvolia.mcslibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    /** 今天减去 days 天的日期，yyyy-MM-dd */
    public static String getShortDateTimeBefore(int days) {
        // Calendar.add carries over month and year boundaries; a days value of 0 gives today and a
        // negative value gives a future date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
