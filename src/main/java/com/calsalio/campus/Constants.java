package com.calsalio.campus;

public class Constants {
    /**
     * A debug build: LogUtils logs, and the screens send no analytics (BaseActivity), which would go to the
     * analytics service's public host.
     */
    public static boolean isDebug = true;
}
