package com.calsalio.campus.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache: each key is one file in the cache directory holding the Java-serialized
 * value, so values survive a restart and CacheManager.clearCache, which deletes the directory's
 * files, empties it. Reads always go to disk.
 */
public class ACache {

    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * One instance per directory path; the directory is created if missing.
     */
    public static ACache get(File cacheDir) {
        synchronized (INSTANCES) {
            String path = cacheDir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(cacheDir);
                INSTANCES.put(path, cache);
            }
            cacheDir.mkdirs();
            return cache;
        }
    }

    /**
     * Stores value under key, replacing any earlier value. A null value removes the key. A value
     * whose object graph is not serializable is not stored, and the earlier value is removed.
     */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        synchronized (this) {
            File file = fileFor(key);
            cacheDir.mkdirs();
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            ObjectOutputStream out = null;
            boolean written = false;
            try {
                out = new ObjectOutputStream(new FileOutputStream(tmp));
                out.writeObject(value);
                out.flush();
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
            }
            if (written && (tmp.renameTo(file) || (file.delete() && tmp.renameTo(file)))) {
                return;
            }
            tmp.delete();
            file.delete();
        }
    }

    /**
     * The value stored under key, or null when there is none or it can no longer be read (such an
     * unreadable entry is deleted).
     */
    public Object getAsObject(String key) {
        synchronized (this) {
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                return in.readObject();
            } catch (Exception e) {
                closeQuietly(in);
                in = null;
                file.delete();
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * Deletes the entry; true when there is no entry for key afterwards.
     */
    public boolean remove(String key) {
        synchronized (this) {
            File file = fileFor(key);
            return !file.exists() || file.delete();
        }
    }

    private File fileFor(String key) {
        String name;
        try {
            name = URLEncoder.encode(key == null ? "" : key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(cacheDir, "c_" + name);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
