package com.calsalio.basic.utils;

import android.os.Build;

/** Facts about the phone. */
public class SystemInfoUtils {
    private SystemInfoUtils() {
    }

    /** The phone's model name, e.g. "ZTE B2015"; never null. */
    public static String getModelName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
