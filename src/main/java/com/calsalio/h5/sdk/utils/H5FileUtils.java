package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the H5 packages live: each zip (a device plug-in, a virtual device's pages, the common H5 SDK) is unzipped
 * into {@link #getfolderPath(Context)}, as the one folder at the top of the zip. The common SDK's folder is named
 * {@link #COMMON_FOLDER}.
 */
public class H5FileUtils {
    /** The top folder of the common H5 SDK's zip. */
    public static final String COMMON_FOLDER = "common";
    private static final String H5_FOLDER = "h5";

    private H5FileUtils() {
    }

    /** The folder the packages are unzipped into, ending in "/". */
    public static String getfolderPath(Context context) {
        File dir = new File(context.getFilesDir(), H5_FOLDER);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Unzips zipPath into {@link #getfolderPath(Context)} (replacing what is there under the same names) and deletes
     * the zip. Answers the name of the zip's top folder, or null when the zip has no single top folder.
     */
    public static String upZipFile(Context context, String zipPath) throws IOException {
        File target = new File(getfolderPath(context));
        String canonicalTarget = target.getCanonicalPath() + File.separator;
        String topFolder = null;
        boolean single = true;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName().replace('\\', '/');
                File out = new File(target, name);
                if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new IOException("entry outside the folder: " + name);
                }
                int slash = name.indexOf('/');
                String top = slash < 0 ? null : name.substring(0, slash);
                if (top == null || (topFolder != null && !topFolder.equals(top))) {
                    single = false;
                } else {
                    topFolder = top;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        new File(zipPath).delete();
        return single ? topFolder : null;
    }

    /** The bytes of every file under path; 0 when it does not exist. */
    public static long getfolderSize(Context context, String path) {
        return TextUtils.isEmpty(path) ? 0 : size(new File(path));
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /** Whether a plug-in's page folder (what H5_PRODUCTID_URL stores) is there. */
    public static boolean isPlugH5FolderExit(String localUrl) {
        return !TextUtils.isEmpty(localUrl) && new File(localUrl).isDirectory();
    }

    /** The common H5 SDK's folder when it is there with files in it; null otherwise. */
    public static String isComFolderExit(Context context) {
        File common = new File(getfolderPath(context), COMMON_FOLDER);
        String[] children = common.list();
        return children != null && children.length > 0 ? common.getAbsolutePath() : null;
    }
}
