/*
 * Holds logging settings in static flags and a lazily created single instance that keeps the
 * Context. init must run first: it stores the context and installs the crash handler, and a file
 * check decides whether logs upload right away. The root-path lookup, application-context access
 * and startUploadService all call checkInitStatus, which throws until init has stored a context.
 * startUploadService keeps the Intent it sends so that stopUploadService can stop the same
 * service.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.log.crash.CrashHandler;
import com.calsalio.log.utils.HetLogFileUtil;
import com.calsalio.log.utils.HetLogSDCardUtil;

/**
 *   采用单例模式，方便其他模块也可以调用该方法
 */
public class HetLogRecord {

    public static final String TAG = "HetLogSdk";
    public static boolean isInitSuccess = false ;//是否已经初始化
    public static boolean isEventLogAvailable = true ;//事件埋点日志是否可用
    public static boolean isDebugLogAvailable = true;//调试日志是否可用
    public static boolean isInfoLogAvailable = true;//提示日志是否可用
    public static boolean isErrorLogAvailable = true;//错误日志是否可用
    public static boolean isPageLogAvailable = true;//页面日志是否可用
    public static boolean isLogcExceptionAvailable = true;//是否开启日志异常上传

    /**
     * When init's check finds the tag, this becomes false, debug logging is turned on, and
     * startUploadService returns without starting anything.
     */
    private static boolean isUploadNow = true;//日志是否立即上传标志位

    public Context mContext;

    private static HetLogRecord mLogRecord;
    private static String mLogROOTPath;
    private Intent intent;

    /**
     * 创建一个唯一实例
     */


    private HetLogRecord() {
    }

    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static HetLogRecord getInstance() {

        if (mLogRecord == null) {

            synchronized (HetLogRecord.class) {

                if (mLogRecord == null) {

                    mLogRecord = new HetLogRecord();
                }
            }
        }
        return mLogRecord;
    }

    /**
     * 获取ApplicationContext上下文对象
     */
    public Context getApplicationContext() {

        checkInitStatus();

        // If init was given an Activity, the field is replaced by its application context on the
        // first call, so later callers get the application context.
        if(mContext instanceof Activity) {
            mContext = mContext.getApplicationContext();
        }

        return mContext;
    }

    /**
     * 该方法可以供外部调用，进行设置当前日志存放目录，如果不设置，则使用默认的
     * @param context 上下文对象
     * @param path 自定义的目录
     */
    public HetLogRecord setLogDir(Context context, String path) {

        //如果为空，则获取默认的sdcard目录，非空则使用指定目录
        if (TextUtils.isEmpty(path)) {

            mLogROOTPath = HetLogSDCardUtil.getDefaultRootPath(context);
        } else {
            mLogROOTPath = path;
        }
        return this;
    }

    /**
     * 获取日志文件根目录
     */
    public String getLogROOTPath() {

        checkInitStatus();

        // Falls back to the default root for init's context when setLogDir was never called or was
        // given an empty path, and caches the result in the static field.
        if (TextUtils.isEmpty(mLogROOTPath)) {

            mLogROOTPath = HetLogSDCardUtil.getDefaultRootPath(mContext);
        }
        return mLogROOTPath;
    }

    /**
     * 该方法供外部调用，进行初始化
     * @param context 上下文对象
     */
    public void init(Context context) {
        if (context == null) {
            Logc.e(TAG, "context can not be null!");
            return;
        }

        mContext = context;
        isInitSuccess = true;
        Logc.e(TAG, "HetLogSdk initSuccess");

        //检测日志上传字段前后台
        if (HetLogFileUtil.checkUploadBehindDoorTag()){
            isUploadNow = false;
            Logc.DEBUG = true;
        }else {
            isUploadNow = true;
        }

        //建立crashHandler,以备调用
        CrashHandler crashHandler = CrashHandler.getInstance();
        //建立默认设置
        crashHandler.init();

    }

    private void checkInitStatus() {

        if (mContext == null) {
            throw new IllegalArgumentException("context is null, HetLogRecord need init first!");
        }
    }

    /**
     * 启动日志上传服务
     */

    public void startUploadService() {

        checkInitStatus();

        if (!isUploadNow){
            Logc.e(TAG,"because of testing, need not upload ");
            return;
        }

        //开启服务
        intent = new Intent("com.calsalio.log.action.startLogUploadService");
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);
    }

    public void stopUploadService(){
        // Does nothing if init never stored a context or startUploadService never built the
        // intent.
        if (mContext != null) {
            if (intent != null){
                mContext.stopService(intent);
            }
        }
    }
}
