package com.calsalio.campus.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类. Unless a method says UTC, dates are read and shown in the device's default time
 * zone. Methods that move a date return a new Date and leave the argument unchanged. Parsing
 * methods return null (not an exception) for text that does not parse.
 */
public final class EasyDateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String UTC_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] LONG_WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private EasyDateUtils() {
    }

    // ---------------------------------------------------------------- format and parse

    /**
     * The date in the given SimpleDateFormat pattern, for example "yyyy年MM月" gives "2018年03月".
     * A null date gives "".
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses text in the pattern, in the default time zone. Unpadded fields are accepted
     * ("2018-3-5" with "yyyy-MM-dd" is 5 March 2018, 00:00). null, or text that does not parse,
     * gives null.
     */
    public static Date parseDateString(String text, String pattern) {
        return parse(text, pattern, null);
    }

    /**
     * Parses server time text that is in UTC, for example "2018-03-05 16:30:00" is 5 March 16:30
     * UTC (00:30 on 6 March in China). null, or text that does not parse, gives null.
     */
    public static Date parseDateUTC(String text, String pattern) {
        return parse(text, pattern, TimeZone.getTimeZone("UTC"));
    }

    /**
     * parseDateUTC with the pattern "yyyy-MM-dd HH:mm:ss".
     */
    public static Date parseDateUTC(String text) {
        return parseDateUTC(text, UTC_PATTERN);
    }

    /**
     * Rewrites UTC time text as local time text: it is parsed as UTC in fromPattern and formatted
     * in the default time zone in toPattern. For a device in China, "2018-03-05 16:30:00" with
     * ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") gives "2018-03-06". Text that does not parse is
     * returned unchanged; null gives "".
     */
    public static String utc2Local(String utcText, String fromPattern, String toPattern) {
        if (utcText == null) {
            return "";
        }
        Date date = parseDateUTC(utcText, fromPattern);
        if (date == null) {
            return utcText;
        }
        return formatDate(date, toPattern);
    }

    private static Date parse(String text, String pattern, TimeZone zone) {
        if (text == null || pattern == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (zone != null) {
            format.setTimeZone(zone);
        }
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- arithmetic

    /** The date moved by days calendar days (negative goes back), keeping the time of day. */
    public static Date addDayOfYear(Date date, int days) {
        return add(date, Calendar.DAY_OF_YEAR, days);
    }

    /**
     * The date moved by months calendar months; a day past the end of the target month becomes
     * its last day (31 March minus one month is 28 or 29 February).
     */
    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /** The date moved by years; 29 February becomes 28 February in a non-leap year. */
    public static Date addYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** "yyyy-MM-dd" of the day before a "yyyy-MM-dd" day: "2018-03-01" gives "2018-02-28". */
    public static String getSpecifiedDayBefore(String day) {
        return shiftDay(day, -1);
    }

    /** "yyyy-MM-dd" of the day after a "yyyy-MM-dd" day: "2018-12-31" gives "2019-01-01". */
    public static String getSpecifiedDayAfter(String day) {
        return shiftDay(day, 1);
    }

    private static String shiftDay(String day, int days) {
        Date date = parseDateString(day, DAY_PATTERN);
        if (date == null) {
            return "";
        }
        return formatDate(addDayOfYear(date, days), DAY_PATTERN);
    }

    // ---------------------------------------------------------------- months

    /**
     * First day, "yyyy-MM-dd", of the month holding a "yyyy-MM-dd" day: "2018-02-14" gives
     * "2018-02-01". Text that does not parse gives "".
     */
    public static String getMinMonthDate(String day) {
        Date date = parseDateString(day, DAY_PATTERN);
        return date == null ? "" : formatDate(getFirstDayOfMonth(date), DAY_PATTERN);
    }

    /**
     * Last day, "yyyy-MM-dd", of the month holding a "yyyy-MM-dd" day: "2016-02-14" gives
     * "2016-02-29". Text that does not parse gives "".
     */
    public static String getMaxMonthDate(String day) {
        Date date = parseDateString(day, DAY_PATTERN);
        return date == null ? "" : formatDate(getLastDayOfMonth(date), DAY_PATTERN);
    }

    /** 00:00:00.000 on the first day of the date's month. */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startOfDay(calendar);
        return calendar.getTime();
    }

    /** 23:59:59.999 on the last day of the date's month. */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 00:00 on the first day of a month given as year and month numbered from 1, as read from a
     * "yyyy年MM月" label: (2018, 3) is 1 March 2018.
     */
    public static Date getSupportBeginDayofMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getTime();
    }

    // ---------------------------------------------------------------- fields

    /** Four-digit year. */
    public static int getYear(Date date) {
        return getDateField(date, Calendar.YEAR);
    }

    /** Month numbered from 0 (January) as Calendar.MONTH, so callers add 1 to show it. */
    public static int getMonth(Date date) {
        return getDateField(date, Calendar.MONTH);
    }

    /** Day of the month, from 1. */
    public static int getDayOfMonth(Date date) {
        return getDateField(date, Calendar.DAY_OF_MONTH);
    }

    /** Calendar.DAY_OF_WEEK: 1 is Sunday, 2 Monday … 7 Saturday. */
    public static int getDayOfWeek(Date date) {
        return getDateField(date, Calendar.DAY_OF_WEEK);
    }

    /** Any Calendar field of the date, for example Calendar.HOUR_OF_DAY (0–23). */
    public static int getDateField(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /** "星期日" … "星期六". */
    public static String getLongWeekDay(Date date) {
        return LONG_WEEK_DAYS[getDayOfWeek(date) - 1];
    }

    // ---------------------------------------------------------------- comparison

    /** Whether the date falls on today's calendar day. null gives false. */
    public static boolean isToday(Date date) {
        return date != null && sameDay(date, new Date());
    }

    /** Whether the date falls on yesterday's calendar day. null gives false. */
    public static boolean isYesterday(Date date) {
        return date != null && sameDay(date, addDayOfYear(new Date(), -1));
    }

    /** -1, 0 or 1 as first is before, equal to or after second (to the millisecond). */
    public static int compareDat(Date first, Date second) {
        return first.before(second) ? -1 : (first.after(second) ? 1 : 0);
    }

    /**
     * first minus second in milliseconds: negative when first is earlier, 0 when equal.
     */
    public static long compareDate(Date first, Date second) {
        return first.getTime() - second.getTime();
    }

    /**
     * School days of a leave: the weekdays (Monday to Friday) from start to end, both "yyyy-MM-dd"
     * and both counted. Monday to Friday of one week is 5, Friday to Monday is 2, a weekend alone
     * is 0. End before start, or text that does not parse, gives 0.
     */
    public static int calLeaveDays(String start, String end) {
        Date startDate = parseDateString(start, DAY_PATTERN);
        Date endDate = parseDateString(end, DAY_PATTERN);
        if (startDate == null || endDate == null) {
            return 0;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(startDate);
        startOfDay(day);
        Calendar last = Calendar.getInstance();
        last.setTime(endDate);
        startOfDay(last);
        int count = 0;
        while (!day.after(last)) {
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                count++;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return count;
    }

    // ---------------------------------------------------------------- ages and durations

    /**
     * Age on today's date of someone born on birthday: "3岁2个月", "3岁" in a birthday month,
     * "5个月" under one year, "12天" under one month. A null or future birthday gives "".
     */
    public static String getAge(Date birthday, Context context) {
        if (birthday == null) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        startOfDay(birth);
        Calendar today = Calendar.getInstance();
        startOfDay(today);
        if (birth.after(today)) {
            return "";
        }
        int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        Calendar monthsLater = (Calendar) birth.clone();
        monthsLater.add(Calendar.MONTH, months);
        if (monthsLater.after(today)) {
            months--;
        }
        int years = months / 12;
        int restMonths = months % 12;
        if (years > 0) {
            return restMonths > 0 ? years + "岁" + restMonths + "个月" : years + "岁";
        }
        if (restMonths > 0) {
            return restMonths + "个月";
        }
        long days = (today.getTimeInMillis() - birth.getTimeInMillis() + 12L * 3600 * 1000) / (24L * 3600 * 1000);
        return days + "天";
    }

    /** Whole hours of a duration in minutes: 90 gives "1". */
    public static String getHour(int minutes) {
        return String.valueOf(minutes / 60);
    }

    /** Minutes left over after the whole hours of a duration in minutes: 90 gives "30". */
    public static String getMin(int minutes) {
        return String.valueOf(minutes % 60);
    }

    /**
     * A duration in seconds as 时/分/秒 with leading zero units left out: 3725 gives "1时2分5秒",
     * 3605 "1时0分5秒", 125 "2分5秒", 45 "45秒".
     */
    public static String changeSecond(long seconds) {
        return hms(seconds);
    }

    /** Stay time in seconds on the home-page map, written as changeSecond writes it. */
    public static String changeMapSecond(long seconds) {
        return hms(seconds);
    }

    /** Stay time in seconds on the home-page map popup, written as changeSecond writes it. */
    public static String change(long seconds) {
        return hms(seconds);
    }

    private static String hms(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return hour + "时" + minute + "分" + second + "秒";
        }
        if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        return second + "秒";
    }

    // ---------------------------------------------------------------- helpers

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
