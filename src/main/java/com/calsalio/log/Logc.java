package com.calsalio.log;

import android.util.Log;

/**
 * The SDKs' log: writes to logcat under a tag. A {@link HetLogRecordTag} names the kind of record as the tag.
 * The boolean of the one-argument forms says whether the line goes out even when {@link #DEBUG} is off.
 */
public class Logc {
    private static final String DEFAULT_TAG = "Logc";
    public static boolean DEBUG = true;

    public enum HetLogRecordTag {
        DEVICE_BIND_ERROR,
        INFO_WIFI
    }

    public static void d(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, false);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, false);
    }

    public static void i(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, false);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, false);
    }

    public static void i(HetLogRecordTag tag, String msg) {
        print(Log.INFO, tag.name(), msg, false);
    }

    public static void w(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg, false);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, false);
    }

    public static void e(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, true);
    }

    public static void e(String msg, boolean always) {
        print(Log.ERROR, DEFAULT_TAG, msg, always);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, true);
    }

    public static void e(String tag, String msg, boolean always) {
        print(Log.ERROR, tag, msg, always);
    }

    public static void e(HetLogRecordTag tag, String msg) {
        print(Log.ERROR, tag.name(), msg, true);
    }

    private static void print(int priority, String tag, String msg, boolean always) {
        if (DEBUG || always) {
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
