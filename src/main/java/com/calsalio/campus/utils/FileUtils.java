/*
 * Static helpers for local file work: existence and age checks, recursive deletion,
 * parent-directory creation, renaming, copying, and reading or writing strings, streams and
 * bitmaps. Streams opened here are closed in finally blocks. I/O errors are printed or swallowed
 * and come back as null, false or a plain return instead of being thrown, so callers see failure
 * only through those results or by checking the file afterwards.
 */
package com.calsalio.campus.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Compares the time since the last change with second converted to milliseconds. For second =
     * 60 and a file written 90 s ago, 90000 > 60000 gives true. A missing file reports
     * lastModified 0, so it always counts as out of date.
     */
    public static boolean isOutDate(String filePath, long second) {
        File file = new File(filePath);
        long time = System.currentTimeMillis() - file.lastModified();
        return time > second * 1000;
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes every regular file below root but keeps root and all its subdirectories, so a nested
     * tree ends up as empty folders.
     */
    public static void deleteAllFiles(File root) {
        if (root.exists()) {
            if (root.isDirectory()) {
                File files[] = root.listFiles();
                // listFiles returns null when the directory cannot be listed, and that directory
                // is then skipped.
                if (files != null) for (File f : files) {
                    deleteAllFiles(f);
                }
            } else if (root.isFile()) {
                root.delete();
            }
        }
    }

    /**
     * Deletes the whole tree including root, depth first, because File.delete only removes a
     * directory once it is empty.
     */
    public static void deleteAllFilesAndDir(File root) {
        if (root.exists()) {
            if (root.isDirectory()) {
                File files[] = root.listFiles();
                // An empty or unlistable directory is deleted at once, without recursion.
                if (files == null || files.length == 0) {
                    root.delete();
                    return;
                }
                for (File f : files) {
                    deleteAllFilesAndDir(f);
                }
                root.delete();
            } else if (root.isFile()) {
                root.delete();
            }
        }
    }

    public static void deleteAllFiles(String root) {
        deleteAllFiles(new File(root));
    }

    public static void deleteAllFilesAndDir(String root) {
        deleteAllFilesAndDir(new File(root));
    }

    /**
     * Creates the parent directories of a file path by cutting at the last '/', so "a/b/c.txt"
     * makes "a/b". A path with no '/' creates nothing, and the file itself is never created here.
     */
    public static void makeDirs(String filePath) {
        int pos = filePath.lastIndexOf('/');
        if (pos > -1) {
            String dir = filePath.substring(0, pos);
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * The boolean from renameTo is dropped, so a failed rename is silent.
     */
    public static void renameFile(File file, String newPath) {
        file.renameTo(new File(newPath));
    }

    public static void renameFile(String filePath, String newPath) {
        renameFile(new File(filePath), newPath);
    }

    /**
     * Reads the whole file as text in 4096-char chunks using the platform default charset. Returns
     * null if the file cannot be opened or read, and an empty string for an empty file.
     */
    public static String readFileString(File file) {
        StringBuffer fileContent = new StringBuffer();
        char buffer[] = new char[4096];
        int n = 0;
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
                fileContent.append(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(fileContent);
    }

    /**
     * Collects raw bytes and decodes them once at the end, so a multibyte character split across
     * two 4096-byte reads stays intact. The stream is read to its end but not closed, and a read
     * error returns null.
     */
    public static String readInputStreamString(InputStream in) {
        ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
        byte buffer[] = new byte[4096];
        int n = 0;

        try {
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                fileContent.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new String(fileContent.toByteArray());
    }

    /**
     * Copies the stream into file, replacing any old content, then closes both streams, including
     * the caller's input stream. Failures are only printed.
     */
    public static void saveFile(InputStream in, File file) {
        OutputStream os = null;
        byte buffer[] = new byte[4096];
        int n = 0;
        try {
            os = new FileOutputStream(file);
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Byte copy with a 1024-byte buffer that overwrites toFile. The destination's parent directory
     * must already exist, or the open fails and the error is only printed.
     */
    public static void copyfile(File fromFile, File toFile) {
        InputStream from = null;
        OutputStream to = null;
        byte[] buffer = new byte[1024];
        int n = 0;
        try {
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);

            while ((n = from.read(buffer)) > 0) {
                to.write(buffer, 0, n);
            }

            from.close();
            to.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (from != null) {
                try {
                    from.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (to != null) {
                try {
                    to.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copyfile(String fromFile, String toFile) {
        copyfile(new File(fromFile), new File(toFile));
    }

    public static boolean saveFile(String filePath, String contents) {
        return saveFile(new File(filePath), contents);
    }

    /**
     * Returns true only when non-empty contents were written; append is false, so the old content
     * is replaced. A missing file is created before the empty check, so null or empty contents
     * leave a new empty file, or the old content untouched, and return false.
     */
    public static boolean saveFile(File file, String contents) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        if (TextUtils.isEmpty(contents)) {
            return false;
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file, false);
            // getBytes uses the platform default charset.
            os.write(contents.getBytes());
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The caller owns the stream: nothing is flushed or closed here, and null or empty contents
     * write nothing.
     */
    public static void saveFile(OutputStream os, String contents) {
        if (TextUtils.isEmpty(contents)) {
            return;
        }
        try {
            os.write(contents.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as PNG into file, overwriting it. The boolean from compress is not
     * checked, so an encoding failure gives no signal.
     */
    public static void saveBitMap(Bitmap mBitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as the File overload, but it opens the path directly.
     */
    public static void saveBitMap(Bitmap mBitmap, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
