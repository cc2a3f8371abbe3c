package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.ui.AppVersionModel;

import rx.functions.Action1;

/**
 * Checks the cloud for a newer version of this app (AppVersionModel, appSign = the package name). When the published
 * mainVersion is above the installed versionCode it asks the user, and on confirm opens the package's address;
 * otherwise, or when the check fails, nothing is shown.
 */
public class HetVersionUpdateManager {
    private static final String TAG = "HetVersionUpdateManager";
    private static final HetVersionUpdateManager INSTANCE = new HetVersionUpdateManager();

    private CommonDialog updateDialog;

    private HetVersionUpdateManager() {
    }

    public static HetVersionUpdateManager getInstance() {
        return INSTANCE;
    }

    public void checkVersionUpdate(final Activity activity) {
        if (activity == null) {
            return;
        }
        new AppVersionModel().getAppLatestVersionInfo(activity.getPackageName()).subscribe(
                new Action1<ApiResult<AppVersionBean>>() {
                    @Override
                    public void call(ApiResult<AppVersionBean> result) {
                        AppVersionBean latest = result.getData();
                        if (isNewer(latest, installedVersionCode(activity)) && !activity.isFinishing()) {
                            showUpdateDialog(activity, latest);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.e(TAG, "version check failed: " + throwable);
                    }
                });
    }

    /** True when a version is published and its mainVersion is above the installed one. */
    public static boolean isNewer(AppVersionBean latest, int installedVersionCode) {
        return latest != null && latest.getMainVersion() > installedVersionCode;
    }

    @SuppressWarnings("deprecation")
    static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(final Activity activity, final AppVersionBean latest) {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(TextUtils.isEmpty(latest.getExternalVersion()) ? "发现新版本"
                : "发现新版本 " + latest.getExternalVersion());
        dialog.setMessage(latest.getReleaseNote());
        dialog.setConfirmText("立即更新");
        dialog.setCancleText("以后再说");
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... content) {
                updateDialog = null;
                if (!TextUtils.isEmpty(latest.getUrl())) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getUrl())));
                    } catch (ActivityNotFoundException e) {
                        Logc.e(TAG, "nothing opens " + latest.getUrl());
                    }
                }
            }

            @Override
            public void onCancelClick() {
                updateDialog = null;
            }
        });
        updateDialog = dialog;
        dialog.show();
    }
}
