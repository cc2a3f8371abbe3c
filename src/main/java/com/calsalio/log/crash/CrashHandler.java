package com.calsalio.log.crash;

import android.content.Context;
import android.os.Build;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records uncaught exceptions: while HetLogRecord.isLogcExceptionAvailable is on, each crash is
 * written (time, app version, device, thread, stack trace) to a crash file in the upload folder
 * of the log root, then handed to the handler that was in place before init().
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler as the default one, keeping the previous default to pass crashes on.
     * Calling it again changes nothing.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        mDefaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (HetLogRecord.isLogcExceptionAvailable) {
                saveCrashInfo(thread, ex);
            }
        } catch (Throwable ignored) {
            // Recording must never hide the original crash.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // What the VM prints when no handler is set.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace(System.err);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        if (!HetLogRecord.isInitSuccess) {
            return;
        }
        Context context = HetLogRecord.getInstance().getApplicationContext();
        Date now = new Date();
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        ex.printStackTrace(writer);
        writer.flush();

        String text = "time\t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "\n"
                + "versionName\t" + HetLogAndroidDeviceUtil.getVersionName(context) + "\n"
                + "device\t" + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "android\t" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n"
                + "thread\t" + thread.getName() + "\n"
                + trace.toString();

        File dir = new File(HetLogRecord.getInstance().getLogROOTPath(), LogConstant.UPLOAD_DIR);
        String name = LogConstant.CRASH_PREFIX
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now) + ".log";
        if (HetLogFileUtil.appendFile(new File(dir, name), text)) {
            Logc.e(HetLogRecord.TAG, "crash saved to " + name);
        }
    }
}
