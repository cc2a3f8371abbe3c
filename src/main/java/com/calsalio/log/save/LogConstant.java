package com.calsalio.log.save;

/**
 * Names of the log files under HetLogRecord's root directory. The record types handed to
 * HetLogWriterImpl are the file names their lines go to.
 */
public class LogConstant {

    /** Page records (page name, seconds) of the session in progress. */
    public static final String PAGE_INFO = "page_info.log";
    /** Finished sessions of page records, ready for upload. */
    public static final String PAGE_INFO_COMPLETE = "page_info_complete.log";
    /** Event records (event id, time, seconds) of the session in progress. */
    public static final String EVENT_INFO = "event_info.log";
    /** Finished sessions of event records, ready for upload. */
    public static final String EVENT_INFO_COMPLETE = "event_info_complete.log";

    /** Default folder name of the log root (under the app's external or internal files). */
    public static final String LOG_DIR = "HetLog";
    /** Sub-folder of the root holding the files the upload service collects. */
    public static final String UPLOAD_DIR = "upload";
    /** Crash logs in UPLOAD_DIR are named CRASH_PREFIX + time + ".log". */
    public static final String CRASH_PREFIX = "crash_";
    /**
     * Debug switch: when a file of this name is in the log root, HetLogRecord holds back uploads
     * and turns Logc's debug output on (for testers).
     */
    public static final String UPLOAD_BEHIND_DOOR_TAG = "het_log_debug.tag";

    private LogConstant() {
    }
}
