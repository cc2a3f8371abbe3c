package com.calsalio.log.save.impl;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;

/**
 * Writes statistics records into the log root. Records of the session in progress are appended to
 * the file named by their type; when a session ends its records are moved, between the session's
 * header and footer, into the matching complete file under LogConstant.UPLOAD_DIR, where the
 * log-upload service collects them.
 * <p>
 * Writes are skipped until HetLogRecord is initialised, and page or event records while
 * HetLogRecord.isPageLogAvailable or isEventLogAvailable is off.
 */
public class HetLogWriterImpl {

    private static volatile HetLogWriterImpl instance;

    private HetLogWriterImpl() {
    }

    public static HetLogWriterImpl getInstance() {
        if (instance == null) {
            synchronized (HetLogWriterImpl.class) {
                if (instance == null) {
                    instance = new HetLogWriterImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Appends one record (already tab-separated and line-ended) to the file of type.
     */
    public synchronized void writePageLog(String content, String type) {
        File root = getRoot();
        if (root == null || !isAvailable(type)) {
            return;
        }
        HetLogFileUtil.appendFile(new File(root, type), content);
    }

    /**
     * Ends the session of type: appends sessionStart, a line break, the session's records and
     * sessionEnd to the complete file completeType, then removes the records. A session with no
     * records writes nothing.
     */
    public synchronized void writePageCompleteLog(String sessionStart, String sessionEnd, String type, String completeType) {
        File root = getRoot();
        if (root == null || !isAvailable(type)) {
            return;
        }
        File records = new File(root, type);
        String body = HetLogFileUtil.readFile(records);
        if (body == null || body.length() == 0) {
            return;
        }
        File complete = new File(new File(root, LogConstant.UPLOAD_DIR), completeType);
        if (HetLogFileUtil.appendFile(complete, sessionStart + "\n" + body + sessionEnd)) {
            records.delete();
        }
    }

    private static boolean isAvailable(String type) {
        if (LogConstant.PAGE_INFO.equals(type)) {
            return HetLogRecord.isPageLogAvailable;
        }
        if (LogConstant.EVENT_INFO.equals(type)) {
            return HetLogRecord.isEventLogAvailable;
        }
        return true;
    }

    private static File getRoot() {
        if (!HetLogRecord.isInitSuccess) {
            return null;
        }
        return new File(HetLogRecord.getInstance().getLogROOTPath());
    }
}
