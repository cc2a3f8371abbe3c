package com.calsalio.campus.datepicker.bizs.calendars;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps, for the whole app, the days whose cells get a decoration background in a LeaveDatePicker.
 * Days are given as text with year, month and day in that order ("2018-11-05", "2018-11-5",
 * "2018-11-05 08:00:00"); padding does not matter.
 */
public class DPCManager {
    private static final Pattern DAY = Pattern.compile("(\\d{1,4})\\D+(\\d{1,2})\\D+(\\d{1,2})");
    private static DPCManager sManager;

    private final Set<Integer> decorBG = new HashSet<>();

    private DPCManager() {
    }

    public static synchronized DPCManager getInstance() {
        if (sManager == null) {
            sManager = new DPCManager();
        }
        return sManager;
    }

    /**
     * Marks the days of the list. Text that holds no date is skipped.
     */
    public synchronized void setDecorBG(List<String> days) {
        if (days == null) return;
        for (String day : days) {
            int key = dayKey(day);
            if (key > 0) decorBG.add(key);
        }
    }

    /**
     * Takes the mark off the days of the list.
     */
    public synchronized void setNullDecorBG(List<String> days) {
        if (days == null) return;
        for (String day : days) {
            decorBG.remove(dayKey(day));
        }
    }

    public synchronized boolean isDecorBG(int year, int month, int day) {
        return decorBG.contains(year * 10000 + month * 100 + day);
    }

    /**
     * The day as year * 10000 + month * 100 + day, or -1 when the text holds no date.
     */
    public static int dayKey(String text) {
        if (text == null) return -1;
        Matcher m = DAY.matcher(text);
        if (!m.find()) return -1;
        return Integer.parseInt(m.group(1)) * 10000 + Integer.parseInt(m.group(2)) * 100
                + Integer.parseInt(m.group(3));
    }
}
