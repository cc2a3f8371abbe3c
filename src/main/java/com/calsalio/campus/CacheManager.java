/*
 * Manages cache directories on device storage as a lazily built singleton whose paths live in
 * static fields. It picks a root folder, on external storage when mounted or else in the app files
 * directory, and keeps a setting.txt properties map there from user ids to per-user subfolder
 * names. A reserved "none" key names the default folder used before any user is bound. The
 * bindUserCache, reset and remove methods switch or delete the current user folder, and the folder
 * getters and getCache create their subfolders under it. Call init with a Context before
 * getInstance, because the fallback path and the permission check read mContext.
 */
package com.calsalio.campus;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.campus.utils.ACache;
import com.calsalio.campus.utils.FileUtils;
import com.calsalio.campus.utils.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class CacheManager {
    /**
     * Static, so it is shared by every instance; it is read by the internal-storage fallback in
     * getCommonDir and by the permission check in getCache.
     */
    public static Context mContext;
    private static File listFile;
    private static File apkFile;
    private static File imageFile;
    private static File pickFile;
    private static CacheManager instance;
    private static String commonCache;
    private static String userCache;
    private static ACache aCache;

    /**
     * getCommonDir must resolve the root before initMapFile, because setting.txt is read from
     * inside it.
     */
    private CacheManager() {
        getCommonDir();
        initMapFile();
    }

    public interface folder {
        String dirName = "cLife";
        String listName = "lists";
        String apkName = "apks";
        String imageName = "images";
        String pickName = "pick";
    }

    /**
     * Drops every cached path and the singleton, so the next getInstance rebuilds them all from
     * the new context.
     */
    public static void init(Context context) {
        mContext = context;
        listFile = null;
        apkFile = null;
        imageFile = null;
        pickFile = null;

        commonCache = null;
        userCache = null;
        aCache = null;

        instance = null;
    }

    /**
     * Only the singleton is dropped; the next constructor rebinds userCache to the "none" folder,
     * while commonCache and aCache keep their values.
     */
    public static void clear() {
        instance = null;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    //判断存储设备是否安装
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * A new id is stored as id=name and saved; a known id keeps its stored folder and the name
     * argument is ignored. Example: with u1=alice stored, bindUserCache("u1","bob") binds
     * root/alice. aCache is cleared so getCache reopens under the new folder.
     */
    public void bindUserCache(String id, String name) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            throw new IllegalStateException("bindUserCache id or name is null");
        }
        if (mapProperties.getProperty(id) == null) {
            mapProperties.setProperty(id, name);
            saveMapFile();
            userCache = getCommonDir() + File.separator + name;
        } else {
            userCache = getCommonDir() + File.separator + mapProperties.getProperty(id);
        }
        new File(userCache).mkdir();
        aCache = null;
    }

    /**
     * An unknown id takes over the current "none" folder, so data cached before login becomes that
     * user's data, and a new timestamp-named folder becomes "none". Example: none=1700 turns into
     * id=1700 plus none=<now>. This needs a "none" entry, which initMapFile and reset create.
     */
    public void bindUserCache(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalStateException("bindUserCache id is null");
        }
        String defCache;
        if (mapProperties.getProperty(id) != null) {
            defCache = mapProperties.getProperty(id);
        } else {
            defCache = mapProperties.getProperty(KEY_NONE);
            mapProperties.remove(KEY_NONE);
            mapProperties.setProperty(id, defCache);
            String cacheName = String.valueOf(System.currentTimeMillis());
            new File(getCommonDir() + File.separator + cacheName).mkdir();
            mapProperties.setProperty(KEY_NONE, cacheName);
            saveMapFile();
        }
        userCache = getCommonDir() + File.separator + defCache;
        new File(userCache).mkdir();
    }

    /**
     * Unknown ids are ignored. userCache is left unchanged even when it pointed at the deleted
     * folder.
     */
    public void removeUserCache(String id) {
        if (mapProperties.getProperty(id) != null) {
            String removeDir = mapProperties.getProperty(id);
            mapProperties.remove(id);
            FileUtils.deleteAllFilesAndDir(getCommonDir() + File.separator + removeDir);
            saveMapFile();
        }
    }

    /**
     * Keys are gathered first and removed only after the enumeration ends. "none" is skipped, so
     * the default folder survives, and reset then rebinds to it.
     */
    public void removeAllUserCache() {
        Enumeration<?> enu = mapProperties.propertyNames();
        ArrayList<String> categories = new ArrayList();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            if (KEY_NONE.equals(key)) {
                continue;
            }
            String filePath = mapProperties.getProperty(key);
            FileUtils.deleteAllFilesAndDir(getCommonDir() + File.separator + filePath);
            categories.add(key);
        }
        if (categories.size() > 0) {
            for (String key : categories) {
                mapProperties.remove(key);
            }
            saveMapFile();
        }
        reset();
    }

    /**
     * Rebinds to the default folder, creating a timestamp-named "none" entry if it is missing, and
     * clears aCache.
     */
    public void reset() {
        if (mapProperties.getProperty(KEY_NONE) == null) {
            String cacheName = String.valueOf(System.currentTimeMillis());
            mapProperties.setProperty(KEY_NONE, cacheName);
            saveMapFile();
            userCache = getCommonDir() + File.separator + cacheName;
        } else {
            String defCache = mapProperties.getProperty(KEY_NONE);
            userCache = getCommonDir() + File.separator + defCache;
        }
        new File(userCache).mkdir();
        aCache = null;
    }

    /**
     * In-memory copy of setting.txt, loaded by the constructor; every change is followed by
     * saveMapFile, which rewrites the whole file.
     */
    private Properties mapProperties;

    /**
     * Reserved key for the default folder, so a user id equal to "none" would share that entry.
     */
    private String KEY_NONE = "none";

    /**
     * IO errors are only printed, so the saved file can fall behind mapProperties without the
     * caller knowing.
     */
    private void saveMapFile() {
        FileOutputStream out = null;
        try {
            File file = new File(getCommonDir() + File.separator + "setting.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            mapProperties.store(out, "配置文件");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every new instance starts bound to the "none" folder, whatever user was bound before.
     */
    private void initMapFile() {
        mapProperties = getMapFile();
        String defCache;
        if (mapProperties.getProperty(KEY_NONE) == null) {
            String cacheName = String.valueOf(System.currentTimeMillis());
            mapProperties.setProperty(KEY_NONE, cacheName);
            saveMapFile();
            userCache = getCommonDir() + File.separator + cacheName;
        } else {
            defCache = mapProperties.getProperty(KEY_NONE);
            userCache = getCommonDir() + File.separator + defCache;
        }
        new File(userCache).mkdir();
    }

    // 读取失败时返回空的 Properties
    private Properties getMapFile() {
        FileInputStream in = null;
        try {
            // A missing file is created empty first, so a fresh install loads an empty map.
            File file = new File(getCommonDir() + File.separator + "setting.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (FileNotFoundException e) {
            // 返回空的 Properties
        } catch (IOException e) {
            // 返回空的 Properties
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new Properties();
    }

    /**
     * Computed once and memoized in the static commonCache. If the external folder cannot be
     * created, it falls back to getFilesDir()/cLife. mkdir creates only the last level of the
     * path.
     */
    private String getCommonDir() {
        if (TextUtils.isEmpty(commonCache)) {
            if (isSDCARDMounted()) {
                commonCache = Environment.getExternalStorageDirectory()
                        + File.separator + folder.dirName;
            } else {
                commonCache = mContext.getFilesDir() + File.separator
                        + folder.dirName;
            }
            File file = new File(commonCache);
            if (!file.exists()) {
                if (!file.mkdir()) {
                    commonCache = mContext.getFilesDir() + File.separator
                            + folder.dirName;
                    file = new File(commonCache);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
            }
        }
        return commonCache;
    }

    public String getUserDir() {
        return userCache;
    }

    /**
     * Built lazily over the lists folder of the current user; if mkdirs fails, the permission
     * check runs and the ACache is still built.
     */
    public ACache getCache() {
        if (aCache == null) {
            listFile = new File(userCache, folder.listName);

            if (!listFile.exists()) {
                if (!listFile.mkdirs()) { //创建文件夹失败，进行存储权限检测
                    SystemUtils.checkStoragePermission(mContext);
                }
            }

            aCache = ACache.get(listFile);
        }
        return aCache;
    }

    /**
     * Each call recreates the File, records it in apkFile for clearCache, and uses
     * getParentFile().mkdirs() to rebuild the user folder if it was deleted.
     */
    public String getApkFolder() {
        apkFile = new File(userCache, folder.apkName);
        apkFile.getParentFile().mkdirs();
        if (!apkFile.exists()) {
            apkFile.mkdir();
        }

        return userCache + File.separator + folder.apkName;
    }

    public String getImagesFolder() {
        imageFile = new File(userCache, folder.imageName);
        imageFile.getParentFile().mkdirs();
        if (!imageFile.exists()) {
            imageFile.mkdir();
        }

        return userCache + File.separator + folder.imageName;
    }

    public String getPickFolder(){
        pickFile = new File(userCache, folder.pickName);
        pickFile.getParentFile().mkdirs();
        if (!pickFile.exists()) {
            pickFile.mkdir();
        }

        return userCache + File.separator + folder.pickName;
    }


    /**
     * Only folders whose getters ran since the fields were last reset are touched; right after
     * init all four fields are null and nothing is deleted.
     */
    public void clearCache() { //清除缓存
        if (listFile != null && listFile.exists()) {
            FileUtils.deleteAllFiles(listFile);
        }
        if (apkFile != null && apkFile.exists()) {
            FileUtils.deleteAllFiles(apkFile);
        }
        if (imageFile != null && imageFile.exists()) {
            FileUtils.deleteAllFiles(imageFile);
        }
        if (pickFile != null && pickFile.exists()) {
            FileUtils.deleteAllFiles(pickFile);
        }
    }

}
