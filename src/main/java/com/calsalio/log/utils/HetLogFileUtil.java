package com.calsalio.log.utils;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Log file helpers (UTF-8 text).
 */
public class HetLogFileUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private HetLogFileUtil() {
    }

    /**
     * The testers' debug switch: true when the file LogConstant.UPLOAD_BEHIND_DOOR_TAG is in the
     * log root. False before HetLogRecord is initialised.
     */
    public static boolean checkUploadBehindDoorTag() {
        if (!HetLogRecord.isInitSuccess) {
            return false;
        }
        return new File(HetLogRecord.getInstance().getLogROOTPath(), LogConstant.UPLOAD_BEHIND_DOOR_TAG).isFile();
    }

    /**
     * Appends text to file, creating it and its folders. Returns false on failure.
     */
    public static boolean appendFile(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Logc.e(HetLogRecord.TAG, "can not create " + parent);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(text.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            Logc.e(HetLogRecord.TAG, "write " + file + " failed: " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The whole file as text; "" when it does not exist, null when it cannot be read.
     */
    public static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), UTF8);
        } catch (IOException e) {
            Logc.e(HetLogRecord.TAG, "read " + file + " failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
