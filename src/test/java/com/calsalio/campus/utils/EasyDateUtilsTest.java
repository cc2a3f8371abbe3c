package com.calsalio.campus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The date conversions the screens build their requests and labels from, on a device in China
 * (UTC+8): day strings for the server, month ranges, UTC server times shown locally, day paging,
 * leave days and duration texts.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyDateUtilsTest {

    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void conversionsTheScreensRelyOn() {
        // Day strings: parse and format agree, unpadded picker text is accepted, junk gives null.
        Date day = EasyDateUtils.parseDateString("2018-3-5", "yyyy-MM-dd");
        assertEquals("2018-03-05", EasyDateUtils.formatDate(day, "yyyy-MM-dd"));
        assertEquals("2018年03月", EasyDateUtils.formatDate(day, "yyyy年MM月"));
        assertEquals("3月5日", EasyDateUtils.formatDate(day, "M月d日"));
        assertNull(EasyDateUtils.parseDateString("三月", "yyyy-MM-dd"));
        assertEquals("", EasyDateUtils.formatDate(null, "yyyy-MM-dd"));

        // Fields: the month counts from 0 (pickers add 1), the week day is Calendar's (Monday 2).
        assertEquals(2018, EasyDateUtils.getYear(day));
        assertEquals(2, EasyDateUtils.getMonth(day));
        assertEquals(5, EasyDateUtils.getDayOfMonth(day));
        assertEquals(Calendar.MONDAY, EasyDateUtils.getDayOfWeek(day));
        assertEquals("星期一", EasyDateUtils.getLongWeekDay(day));

        // Paging moves a copy: the refused "next day" of FragmentHeartNew leaves currentDate alone.
        Date next = EasyDateUtils.addDayOfYear(day, 1);
        assertEquals("2018-03-05", EasyDateUtils.formatDate(day, "yyyy-MM-dd"));
        assertEquals("2018-03-06", EasyDateUtils.formatDate(next, "yyyy-MM-dd"));
        assertEquals("2017-12-31", EasyDateUtils.formatDate(
                EasyDateUtils.addDayOfYear(EasyDateUtils.parseDateString("2018-01-01", "yyyy-MM-dd"), -1), "yyyy-MM-dd"));
        assertEquals("2018-02-28", EasyDateUtils.formatDate(
                EasyDateUtils.addMonth(EasyDateUtils.parseDateString("2018-03-31", "yyyy-MM-dd"), -1), "yyyy-MM-dd"));
        assertEquals("2017", EasyDateUtils.formatDate(EasyDateUtils.addYear(day, -1), "yyyy"));
        assertEquals("2018-02-28", EasyDateUtils.getSpecifiedDayBefore("2018-03-01"));
        assertEquals("2019-01-01", EasyDateUtils.getSpecifiedDayAfter("2018-12-31"));

        // Month ranges sent as startDate/endDate, from a "yyyy年MM月" label's year and month.
        String first = EasyDateUtils.formatDate(EasyDateUtils.getSupportBeginDayofMonth(2016, 2), "yyyy-MM-dd");
        assertEquals("2016-02-01", first);
        assertEquals("2016-02-01", EasyDateUtils.getMinMonthDate("2016-02-14"));
        assertEquals("2016-02-29", EasyDateUtils.getMaxMonthDate(first));
        assertEquals("2018-04-30", EasyDateUtils.formatDate(
                EasyDateUtils.getLastDayOfMonth(EasyDateUtils.parseDateString("2018-04-09", "yyyy-MM-dd")), "yyyy-MM-dd"));
        assertEquals("2018-04-01", EasyDateUtils.formatDate(
                EasyDateUtils.getFirstDayOfMonth(EasyDateUtils.parseDateString("2018-04-09", "yyyy-MM-dd")), "yyyy-MM-dd"));

        // Server times are UTC: 16:30 UTC is 00:30 the next day in China.
        Date utc = EasyDateUtils.parseDateUTC("2018-03-05 16:30:00");
        assertEquals("2018-03-06 00:30", EasyDateUtils.formatDate(utc, "yyyy-MM-dd HH:mm"));
        assertEquals(utc, EasyDateUtils.parseDateUTC("2018-03-05 16:30:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2018-03-06", EasyDateUtils.utc2Local("2018-03-05 16:30:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        assertEquals("soon", EasyDateUtils.utc2Local("soon", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        // Today / yesterday headers and comparisons.
        Date now = new Date();
        assertTrue(EasyDateUtils.isToday(now));
        assertTrue(EasyDateUtils.isYesterday(EasyDateUtils.addDayOfYear(now, -1)));
        assertFalse(EasyDateUtils.isToday(EasyDateUtils.addDayOfYear(now, -1)));
        assertFalse(EasyDateUtils.isToday(null));
        assertEquals(-1, EasyDateUtils.compareDat(day, next));
        assertTrue(EasyDateUtils.compareDate(day, next) < 0);

        // Leave days count school days: Friday to Monday is 2, a weekend alone is 0.
        assertEquals(2, EasyDateUtils.calLeaveDays("2018-03-02", "2018-03-05"));
        assertEquals(0, EasyDateUtils.calLeaveDays("2018-03-03", "2018-03-04"));
        assertEquals(1, EasyDateUtils.calLeaveDays("2018-3-5", "2018-3-5"));

        // Durations: seconds as 时/分/秒, nap minutes split into hours and minutes.
        assertEquals("1时2分5秒", EasyDateUtils.changeSecond(3725));
        assertEquals("2分5秒", EasyDateUtils.changeMapSecond(125));
        assertEquals("45秒", EasyDateUtils.change(45));
        assertEquals("1", EasyDateUtils.getHour(90));
        assertEquals("30", EasyDateUtils.getMin(90));

        // Ages shown for a child's birthday.
        Date today = EasyDateUtils.parseDateString(EasyDateUtils.formatDate(now, "yyyy-MM-dd"), "yyyy-MM-dd");
        assertEquals("3岁2个月", EasyDateUtils.getAge(EasyDateUtils.addMonth(EasyDateUtils.addYear(today, -3), -2), null));
        assertEquals("5个月", EasyDateUtils.getAge(EasyDateUtils.addMonth(today, -5), null));
        assertEquals("", EasyDateUtils.getAge(EasyDateUtils.addDayOfYear(today, 1), null));
    }
}
