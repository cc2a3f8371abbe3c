/*
 * Keeps a local copy of the shared H5 SDK files current for the app sign carried by each intent.
 * judgeCommonFolderChange runs first and wipes the stored version whenever the unpacked folder is
 * missing or its size no longer matches the size saved at install. The server version is then
 * fetched and compared with the stored one. downloadComSdk fetches and unzips the archive when
 * nothing is stored or the server number is higher. Two preferences per app sign carry state
 * between runs: the version, stored under the app sign itself, and the folder size, stored under
 * "H5_COMMON_SIZE" plus the app sign.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.mvp.model.H5VersionSdkModel;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;

import java.io.IOException;

public class H5SdkIntentService extends IntentService {
    private final String TAG = HetH5SdkManager.COMMON_TAG + H5SdkIntentService.class.getSimpleName();


    /**
     * Written by judgeCommonFolderChange and read again inside the result callback, so it holds
     * the stored version as it stands after any reset.
     */
    private String curVersion = null;


    // 初始化
    public H5SdkIntentService() {
        super("H5SdkIntentService");
    }

    /**
     * 阻塞型执行
     * @param intent 任务
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread. A missing extra yields a null appsign,
        // which is passed on unchecked.
        String appsign = intent.getStringExtra("APP_SIGN");
        checkH5ComSdk(appsign);
    }

    /**
     * 检查公共文件状态
     */
    public void checkH5ComSdk(String appsign) {

        //判断公共文件夹
        judgeCommonFolderChange(appsign);


        final String mAppsign = appsign;

        // The reset above has already run by now, so a changed or missing folder leaves the stored
        // version empty and forces a download below.
        new H5VersionSdkModel().getH5VersionSdk(mAppsign).subscribe(
                (ApiResult<H5DeviceSdkBean> result) -> {
                    if (result.getCode() == 0) {
                        H5DeviceSdkBean h5DeviceSdkBean = result.getData();
                        // The version is read again from preferences, which picks up any reset
                        // made just before the request.
                        curVersion = SharePreferencesUtil.getString(getApplicationContext(), mAppsign);
                        if (h5DeviceSdkBean != null) {
                            if (TextUtils.isEmpty(curVersion)) {
                                //如果curVersion为空，则下载sdk公共文件
                                downloadComSdk(h5DeviceSdkBean);
                            } else {
                                // Both versions are parsed as whole numbers. For example, server
                                // "4" against stored "3" downloads, while "4" against "4" or "5"
                                // keeps the current files. A non-numeric value makes parseInt
                                // throw.
                                int newVersion = Integer.parseInt(h5DeviceSdkBean.getMainVersion());
                                int oldVersion = Integer.parseInt(curVersion);
                                if (newVersion > oldVersion) {
                                    downloadComSdk(h5DeviceSdkBean);
                                }
                            }
                        }
                    } else {
                        Logc.e(TAG, "get h5 common error");
                    }
                },
                e -> {
                    Logc.e(TAG, e.toString());
                }
        );
    }

    /**
     * 判断公共文件的路径
     * @param appsign appsign
     */
    private void judgeCommonFolderChange(String appsign) {
        //判断公共文件夹是否有变动
        curVersion = SharePreferencesUtil.getString(getApplicationContext(), appsign);
        if (!TextUtils.isEmpty(curVersion)) {
            String comPath = H5FileUtils.isComFolderExit(getApplicationContext());
            if (!TextUtils.isEmpty(comPath)) {
                //如果文件夹存在，则获取其大小
                long comSize = H5FileUtils.getfolderSize(getApplication(), comPath);
                long comSizeCache = SharePreferencesUtil.getLong(getApplicationContext(), "H5_COMMON_SIZE" + appsign);
                // A measured or cached size of zero or less clears both keys, so the next version
                // check downloads the files again.
                if (comSize <= 0 || comSizeCache <= 0) {
                    //如果大小有一个小于等于0，则重置标志，重新启动下载公共文件
                    SharePreferencesUtil.putString(getApplicationContext(), appsign, null);
                    SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + appsign, 0);

                } else {
                    // 文件夹存在且有内容，判断大小的变化，当大小有变化时，认为公共文件夹有变化
                    if (comSize != comSizeCache) {
                        SharePreferencesUtil.putString(getApplicationContext(), appsign, null);
                        SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + appsign, 0);
                    }
                }
            } else {
                //如果文件夹不存在
                SharePreferencesUtil.putString(getApplicationContext(), appsign,null);
                SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + appsign,0);
            }
        } else {
            //如果已经被置空，则重置缓存数据
            SharePreferencesUtil.putString(getApplicationContext(), appsign,null);
            SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + appsign,0);
        }
    }


    /**
     * 将公共文件下载到本地
     * @param h5DeviceSdkBean
     */
    private void downloadComSdk(final H5DeviceSdkBean h5DeviceSdkBean) {
        // The archive is saved in the app's cache directory. The unpacked folder is located
        // separately through H5FileUtils.getfolderPath.
        String path = AppDelegate.getAppContext().getCacheDir().toString();

        String url = h5DeviceSdkBean.getUrl();
        // With an empty URL nothing is downloaded and the preferences stay as they are. Because
        // the stored version is still empty or older, the next check tries again.
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, path, new DownloadProgressListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void update(long totalSize, long downSize, boolean done) {

                }

                @Override
                public void onComplete(String filePath) {
                    try {
                        // upZipFile returns the name of the unpacked folder, which is joined to
                        // the base folder path to measure its size.
                        String folderName = H5FileUtils.upZipFile(getApplicationContext(), filePath);
                        if (!TextUtils.isEmpty(folderName)) {
                            //文件夹的路径
                            String folderPath = H5FileUtils.getfolderPath(getApplicationContext()) + folderName;
                            // The size is saved before the version, and both are saved under the
                            // app sign from the server's bean rather than the one in the intent.
                            // judgeCommonFolderChange later compares the folder against this saved
                            // size.
                            long folderSize = H5FileUtils.getfolderSize(getApplicationContext(), folderPath);
                            //缓存folderSize
                            SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + h5DeviceSdkBean.getAppSign(), folderSize);
                            //缓存公共文件夹版本，标志下载成功
                            SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                        } else {
                            // An empty folder name clears the version so the next check downloads
                            // again, and the saved size is left untouched. An IOException from
                            // unzipping leaves both keys as they were.
                            SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), null);
                        }
                    } catch (IOException e) {
                        Logc.e(TAG, e.toString());
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    Logc.e("return url is " + e.toString());
                }


            });
        }
    }


}
