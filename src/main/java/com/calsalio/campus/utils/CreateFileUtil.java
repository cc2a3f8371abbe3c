package com.calsalio.campus.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件创建工具类
 */
public final class CreateFileUtil {

    private CreateFileUtil() {
    }

    /**
     * Makes sure an (empty if new) file exists at path, creating missing parent directories.
     * True when the file exists afterwards; false for an empty path, a directory at that path, or
     * when it cannot be created.
     */
    public static boolean createFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isFile()) {
            return true;
        }
        if (file.isDirectory()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
