package com.calsalio.campus;

public class Constants {
    /** Debug logging (LogUtils) and no crash-time restart (BaseActivity). */
    public static boolean isDebug = true;
}
