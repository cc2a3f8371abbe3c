package com.calsalio.campus.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the files in which picked or edited pictures are saved.
 */
public class PicturePickUtils {

    /** Same folder names as CacheManager's common dir ("cLife") and its pick folder ("pick"). */
    private static final String DIR_NAME = "cLife";
    private static final String PICK_NAME = "pick";

    private static final AtomicInteger COUNTER = new AtomicInteger();

    public PicturePickUtils() {
    }

    /**
     * A path for a new picture file, not yet created, in the pick folder (made if missing):
     * "IMG_yyyyMMdd_HHmmss_n.jpg" for jpeg, ".png" otherwise; n keeps paths made within one second
     * apart. The folder is on external storage when it is mounted and writable, else under the
     * app's temporary directory.
     */
    public String createFilePath(boolean jpeg) {
        File dir = pickDir();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file;
        do {
            file = new File(dir, "IMG_" + stamp + "_" + COUNTER.getAndIncrement() + (jpeg ? ".jpg" : ".png"));
        } while (file.exists());
        return file.getAbsolutePath();
    }

    private static File pickDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME + File.separator + PICK_NAME);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), DIR_NAME + File.separator + PICK_NAME);
        dir.mkdirs();
        return dir;
    }
}
