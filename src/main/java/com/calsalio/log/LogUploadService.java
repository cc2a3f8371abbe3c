package com.calsalio.log;

import android.app.IntentService;
import android.content.Intent;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.util.Arrays;

/**
 * The log-upload service HetLogRecord.startUploadService starts by the action
 * "com.calsalio.log.action.startLogUploadService" (manifest: an intent-filter with that action).
 * It collects the files waiting in the upload folder of HetLogRecord's log root (finished page and
 * event sessions, crash logs), oldest name first, hands each one on and removes the ones handed on.
 * <p>
 * The code names no log server, so handing on is {@link #upload(String, String)}, which writes the
 * file to the log (Logc) under HetLogRecord.TAG.
 */
public class LogUploadService extends IntentService {

    public static final String ACTION = "com.calsalio.log.action.startLogUploadService";

    public LogUploadService() {
        super("LogUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!HetLogRecord.isInitSuccess) {
            return;
        }
        File dir = new File(HetLogRecord.getInstance().getLogROOTPath(), LogConstant.UPLOAD_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String content = HetLogFileUtil.readFile(file);
            if (content == null) {
                continue;
            }
            if (upload(file.getName(), content)) {
                file.delete();
            }
        }
    }

    /**
     * Hands one collected file on; true when it was taken and may be removed.
     */
    protected boolean upload(String name, String content) {
        Logc.i(HetLogRecord.TAG, "log " + name + "\n" + content);
        return true;
    }
}
