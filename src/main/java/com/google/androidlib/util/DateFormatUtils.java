/*
 * Turns a past moment into a short Chinese "time ago" label. The two string overloads parse their
 * input into a Date and pass it to format(Date). That method takes the gap from the current clock
 * in milliseconds and picks the first unit band the gap falls below. The private helpers shorten
 * that gap by successive integer division, so a month counts as 30 days and a year as 12 such
 * months.
 */
package com.google.androidlib.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式工具
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {
    /**
     * Milliseconds per minute; the larger units are built from it, so every band limit below is in
     * milliseconds.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = ONE_MINUTE * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    private static final long ONE_WEEK = ONE_DAY * 7;
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static void main(String[] args) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:m:s");

        Date d = f.parse("2013-11-11 18:35:35");

        System.out.println(format(d));
    }

    public static String format(String format, String date) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        Date d = new Date();
        try {
            // If parsing fails, d keeps the current time, so the label falls into the seconds
            // band.
            d = f.parse(date);
        } catch (ParseException e) {
        }
        return format(d);
    }

    public static String format(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date d = new Date();
        try {
            d = f.parse(date);
        } catch (ParseException e) {
        }
        return format(d);
    }

    public static String format(Date date) {
        Date now = new Date();
        // A date later than now gives a negative gap, which lands in the seconds band and is
        // raised to 1 by the clamp.
        long l = now.getTime() - date.getTime();
        long time;

        if (l < ONE_MINUTE) {
            time = toSeconds(l);
            return (time <= 0 ? 1 : time) + ONE_SECOND_AGO;
        }

        if (l < (45 * ONE_MINUTE)) {
            time = toMinutes(l);
            return (time <= 0 ? 1 : time) + ONE_MINUTE_AGO;
        }

        // From 45 minutes on, hours are used; a gap of 50 minutes gives toHours 0, which the clamp
        // turns into "1小时前".
        if (l < ONE_DAY) {
            time = toHours(l);
            return (time <= 0 ? 1 : time) + ONE_HOUR_AGO;
        }

        if (l < (ONE_DAY * 2)) {
            return "昨天";
        }

        if (l < (30 * ONE_DAY)) {
            time = toDays(l);
            return (time <= 0 ? 1 : time) + ONE_DAY_AGO;
        }

        // 336 days is 11.2 months; from there on toYears applies, e.g. 336 days gives 11 / 12 = 0
        // years, shown as "1年前".
        if (l < 336 * ONE_DAY) {
            time = toMonths(l);
            return (time <= 0 ? 1 : time) + ONE_MONTH_AGO;
        }

        time = toYears(l);
        return (time <= 0 ? 1 : time) + ONE_YEAR_AGO;
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }
}
