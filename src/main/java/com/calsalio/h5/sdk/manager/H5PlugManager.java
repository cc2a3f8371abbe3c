/*
 * Keeps a downloaded H5 plugin per product in step with the server. Per-product state lives in
 * SharedPreferences under H5_PRODUCTID_URL, H5_PRODUCTID_SIZE and H5_PRODUCTID_VERSION with the
 * product id appended. Results go out as RxManage events named by an HetH5PlugEvent constant plus
 * the product id. checkH5plug first validates the cached folder, which wipes the record if it
 * fails, then queries the server with the stored version and either starts the download activity
 * or offers an update dialog. reDownloadH5plug follows the same path after wiping the record
 * unconditionally.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.event.HetH5PlugEvent;
import com.calsalio.h5.sdk.mvp.model.H5VersionPlugModel;
import com.calsalio.h5.sdk.service.H5SdkIntentService;
import com.calsalio.h5.sdk.ui.H5PlugDownloadActivity;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.Observable;
import rx.functions.Action1;

public class H5PlugManager {
    public final static String TAG = HetH5SdkManager.COMMON_TAG + H5PlugManager.class.getSimpleName();
    /**
     * Static and shared by all products. Every checkH5plug call resets it and its error callback
     * reads it later, so when an error arrives it reflects the latest check, not necessarily the
     * same product.
     */
    public static String curLocalUrl = null;

    public static void checkH5plug(Context context, DeviceBean deviceBean) {

        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        if (TextUtils.isEmpty(productId)) {
            // An empty id ends the check with a failure event whose name ends with that empty id.
            RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + productId, context.getString(R.string.common_h5_product_null));
            return;
        }
        // Starts fetching the common H5 folder if it is missing; the check does not wait for that.
        judgeH5CommonExist(context);
        // Reset before validation so the error callback below sees a URL only when this call
        // posted a usable local copy.
        curLocalUrl = null;
        // Validation clears the record on any mismatch, so the version read below is then empty
        // and the server is asked with 0.
        if (judgeH5PlugFolder(context, productId)) {
            curLocalUrl = SharePreferencesUtil.getString(context, "H5_PRODUCTID_URL" + productId);
            RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS + productId, curLocalUrl);
        }
        H5VersionPlugModel h5VersionPlugModel = new H5VersionPlugModel();
        String localVersion = SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION" + productId);
        Observable<ApiResult<H5DevicePlugBean>> apiResultObservable = h5VersionPlugModel.getH5VersionPlug(productId, deviceId, TextUtils.isEmpty(localVersion) ? "0" : localVersion);
        apiResultObservable.subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
            @Override
            public void call(ApiResult<H5DevicePlugBean> h5DevicePlugBeanApiResult) {
                final H5DevicePlugBean h5DevicePlugBean = h5DevicePlugBeanApiResult.getData();
                final String mainVersion = h5DevicePlugBean.getMainVersion();
                // Re-read at callback time because the stored version may have changed while the
                // request was in flight.
                String localVersion = SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION" + productId);
                // No stored version means no usable copy, so the download starts at once with
                // autoDownload false.
                if (TextUtils.isEmpty(localVersion)) {
                    H5PlugDownloadActivity.startH5PlugDownloadActivity(context, h5DevicePlugBean, false);
                } else {
                    // Compared as integers, so a mainVersion of 12 beats a local 9 even though the
                    // string 12 sorts before 9. An equal or lower version does nothing, and a
                    // non-numeric value makes parseInt throw.
                    if (Integer.parseInt(mainVersion) > Integer.parseInt(localVersion)) {
                        showNewVersionDialog(context, h5DevicePlugBean);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    final ApiException apiException = (ApiException) throwable;
                    // Server code 100022707 is only logged and produces no event.
                    if (apiException.getCode() == 100022707) {
                        Logc.d(TAG, apiException.toString());
                    } else if (TextUtils.isEmpty(curLocalUrl)) {
                        Logc.d(TAG+"get h5 plug error", apiException.toString());
                        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + productId, context.getString(R.string.common_h5_get_plug_error));
                    }
                } else {
                    Logc.d(TAG+"get h5 plug error", throwable.toString());
                    if (TextUtils.isEmpty(curLocalUrl)) {
                        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + productId, context.getString(R.string.common_h5_get_plug_error));
                    }
                }
            }
        });
    }


    /**
     * Returns true only when a URL is stored, its folder exists, the URL contains /page, and the
     * folder size measured on the URL with /page removed equals the stored size, with both above
     * zero. Every other branch clears the whole record, so a partial or altered copy forces a
     * fresh download on the next check. Calling this therefore writes preferences.
     */
    public static boolean judgeH5PlugFolder(Context context, String productId) {
        String localUrl = SharePreferencesUtil.getString(context, "H5_PRODUCTID_URL" + productId);
        if (!TextUtils.isEmpty(localUrl)) {
            if (H5FileUtils.isPlugH5FolderExit(localUrl)) {
                if (localUrl.contains("/page")) {
                    long folderSize = H5FileUtils.getfolderSize(context, localUrl.replace("/page", ""));
                    long localFolderSize = SharePreferencesUtil.getLong(context, "H5_PRODUCTID_SIZE" + productId);
                    if (localFolderSize > 0 && folderSize > 0) {
                        if (folderSize == localFolderSize) {
                            return true;
                        } else {
                            clearH5plugRecord(context, productId);
                        }
                    } else {
                        clearH5plugRecord(context, productId);
                    }
                } else {
                    clearH5plugRecord(context, productId);
                }

            } else {
                clearH5plugRecord(context, productId);
            }
        } else {
            clearH5plugRecord(context, productId);
        }
        return false;
    }

    /**
     * A stored size of 0 alone makes judgeH5PlugFolder fail, and the null URL and version make
     * later reads empty.
     */
    public static void clearH5plugRecord(Context context, String productId) {
        SharePreferencesUtil.putLong(context, "H5_PRODUCTID_SIZE" + productId, 0L);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_URL" + productId, null);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_VERSION" + productId, null);
    }


    public static void reDownloadH5plug(Context context, DeviceBean deviceBean) {
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        if (TextUtils.isEmpty(productId)) {
            RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + productId, context.getString(R.string.common_h5_product_null));
            return;
        }
        // Because the record is wiped first, the version read next is empty and the server is
        // asked with 0. The success path then starts the download activity rather than the dialog,
        // unless the record is written again before the response arrives.
        clearH5plugRecord(context, productId);
        H5VersionPlugModel h5VersionPlugModel = new H5VersionPlugModel();
        String localVersion = SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION" + productId);
        Observable<ApiResult<H5DevicePlugBean>> apiResultObservable = h5VersionPlugModel.getH5VersionPlug(productId, deviceId, TextUtils.isEmpty(localVersion) ? "0" : localVersion);
        apiResultObservable.subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
            @Override
            public void call(ApiResult<H5DevicePlugBean> h5DevicePlugBeanApiResult) {
                final H5DevicePlugBean h5DevicePlugBean = h5DevicePlugBeanApiResult.getData();
                final String mainVersion = h5DevicePlugBean.getMainVersion();
                String localVersion = SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION" + productId);
                if (TextUtils.isEmpty(localVersion)) {
                    H5PlugDownloadActivity.startH5PlugDownloadActivity(context, h5DevicePlugBean, false);
                } else {
                    if (Integer.parseInt(mainVersion) > Integer.parseInt(localVersion)) {
                        showNewVersionDialog(context, h5DevicePlugBean);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Unlike checkH5plug, any failure other than code 100022707 posts the failure
                // event whatever curLocalUrl holds.
                if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 100022707) {
                    Logc.d(TAG, throwable.toString());
                } else {
                    Logc.d(TAG+"redownloadget h5 plug error", throwable.toString());
                    RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED + productId, context.getString(R.string.common_h5_get_plug_error));
                }
            }
        });
    }


    /**
     * An empty path from isComFolderExit means there is no common folder. H5SdkIntentService is
     * then started with the stored CURRENT_APP_SIGN as APP_SIGN; without a stored sign nothing
     * starts.
     */
    public static void judgeH5CommonExist(Context context) {
        String localUrl = H5FileUtils.isComFolderExit(context);
        if (TextUtils.isEmpty(localUrl)) {
            String appSign = SharePreferencesUtil.getString(context, "CURRENT_APP_SIGN");
            if (!TextUtils.isEmpty(appSign)) {
                Intent intent = new Intent();
                intent.setClass(context, H5SdkIntentService.class);
                intent.putExtra("APP_SIGN", appSign);
                context.startService(intent);
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back, so the user must
     * choose. The message is the standard text, followed by the release note on a new line when
     * there is one.
     */
    private static void showNewVersionDialog(Context mContext, final H5DevicePlugBean mPhoneAppVersionBean) {
        CommonDialog mPointPrompDialog = new CommonDialog(mContext);
        mPointPrompDialog.setTitle(mContext.getString(R.string.common_h5_has_new_version_title));
        mPointPrompDialog.setCanceledOnTouchOutside(false);
        mPointPrompDialog.setCancelable(false);
        mPointPrompDialog.setMessage(TextUtils.isEmpty(mPhoneAppVersionBean.getReleaseNote()) ? mContext.getString(R.string.common_h5_has_new_version_message) : mContext.getString(R.string.common_h5_has_new_version_message) + "\n" + mPhoneAppVersionBean.getReleaseNote());
        mPointPrompDialog.setConfirmText(mContext.getString(R.string.common_h5_has_new_version_update));
        mPointPrompDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                // Only status 2 posts the cancel event, keyed by the bean's product id with the
                // event constant itself as payload. Other statuses close silently, and a
                // non-numeric status makes parseInt throw.
                if (Integer.parseInt(mPhoneAppVersionBean.getStatus()) == 2) {
                    RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_PLUG_URL_UPDATE_CANCLE + mPhoneAppVersionBean.getProductId(), HetH5PlugEvent.HET_EVENT_H5_PLUG_URL_UPDATE_CANCLE);
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                // Confirm starts the download with autoDownload false, as when no version is
                // stored.
                H5PlugDownloadActivity.startH5PlugDownloadActivity(mContext, mPhoneAppVersionBean, false);
            }
        });
        mPointPrompDialog.show();
    }
}
