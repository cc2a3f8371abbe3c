package com.calsalio.campus;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.campus.utils.JPushManager;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app: sets up what every screen reads (the SDKs' context, preferences, caches, image loading, push) and keeps
 * two flags: whether the login token ran out, and whether the BLE service was started.
 */
public class MyApplication extends Application {
    private static MyApplication application;
    /** The BLE collector is started at most once per process. */
    public static boolean isStartService = false;
    private boolean tokenOut = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppDelegate.init(this);
        SharePreferenceUtils.getInstance().init(this);
        CacheManager.init(this);
        Fresco.initialize(this);
        JPushManager.newInstence(this).initJPush();
    }

    public static MyApplication getApplication() {
        return application;
    }

    public boolean isTokenOut() {
        return tokenOut;
    }

    public void setTokenOut(boolean tokenOut) {
        this.tokenOut = tokenOut;
    }

    public static boolean isIsStartService() {
        return isStartService;
    }

    public static void setIsStartService(boolean isStartService) {
        MyApplication.isStartService = isStartService;
    }
}
