package com.calsalio.log.utils;

import android.content.Context;
import android.os.Environment;

import com.calsalio.log.save.LogConstant;

import java.io.File;

/**
 * Where logs go by default.
 */
public class HetLogSDCardUtil {

    private HetLogSDCardUtil() {
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's external files folder LogConstant.LOG_DIR when external storage is mounted,
     * otherwise the same folder under the app's internal files. Needs no storage permission.
     */
    public static String getDefaultRootPath(Context context) {
        if (isSDCardMounted()) {
            File dir = context.getExternalFilesDir(LogConstant.LOG_DIR);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return new File(context.getFilesDir(), LogConstant.LOG_DIR).getAbsolutePath();
    }
}
