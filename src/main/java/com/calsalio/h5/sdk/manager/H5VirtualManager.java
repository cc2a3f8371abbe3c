/*
 * Checks a virtual device model's H5 package against the server. If a version is stored, the
 * stored URL is posted at once as a success event. The server is then asked for the latest
 * package, and the download activity starts, with autoDownload passed through, when nothing is
 * stored or the server's mainVersion is numerically higher. Failure events go out only when no
 * version was stored at the start of the check.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.event.HetH5PlugEvent;
import com.calsalio.h5.sdk.mvp.model.H5VersionModel;
import com.calsalio.h5.sdk.ui.H5VirtualDownloadActivity;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

public class H5VirtualManager {
    public final static String TAG = HetH5SdkManager.COMMON_TAG + H5VirtualManager.class.getSimpleName();

    public static void checkH5Virtual(final Context context, String modelId, final boolean autoDownload) {
        // These keys have a space before the model id, so anything writing them must use exactly
        // the same spelling.
        String localVersion = SharePreferencesUtil.getString(context, "H5_VIRTUAL_VERSION " + modelId);
        if (!TextUtils.isEmpty(localVersion)) {
            RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS + modelId,
                    SharePreferencesUtil.getString(context, "H5_VIRTUAL_URL " + modelId));
        }
        H5VersionModel virtualModel = new H5VersionModel();
        Observable<ApiResult<H5VirtualBean>> h5Virtual = virtualModel.getH5Virtual(modelId);
        // Snapshot taken before the request. The callbacks use it to decide whether to report a
        // failure, while the version comparison re-reads the current value.
        final String finalLocalVersion = localVersion;
        h5Virtual.subscribe(new Action1<ApiResult<H5VirtualBean>>() {
            @Override
            public void call(ApiResult<H5VirtualBean> h5VirtualBeanApiResult) {
                // A response with a nonzero code counts as a failure, and its msg is posted
                // instead of a string resource.
                if (h5VirtualBeanApiResult.getCode() == 0) {
                    final H5VirtualBean h5VirtualBean = h5VirtualBeanApiResult.getData();
                    final String mainVersion = h5VirtualBean.getMainVersion();
                    String localVersion = SharePreferencesUtil.getString(context, "H5_VIRTUAL_VERSION " + modelId);
                    if (TextUtils.isEmpty(localVersion)) {
                        H5VirtualDownloadActivity.startH5VirtualDownloadActivity(context, h5VirtualBean, autoDownload);
                    } else {
                        // Numeric comparison: a server version of 10 against a stored 9 starts the
                        // download, and an equal version does nothing.
                        if (Integer.parseInt(mainVersion) > Integer.parseInt(localVersion)) {
                            H5VirtualDownloadActivity.startH5VirtualDownloadActivity(context, h5VirtualBean, autoDownload);
                        }
                    }
                } else {
                    Logc.e(TAG, "get h5 virtual device error");
                    String msg = h5VirtualBeanApiResult.getMsg();
                    if (TextUtils.isEmpty(finalLocalVersion)) {
                        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED + modelId, msg);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {

                    final ApiException apiException = (ApiException) throwable;
                    // This code is logged, but unlike in H5PlugManager it still falls through to
                    // the failure event below when no version was stored.
                    if (apiException.getCode() == 100022707) {
                        Logc.d(TAG, apiException.toString());
                    }
                    if (TextUtils.isEmpty(finalLocalVersion)) {
                        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED + modelId, context.getString(R.string.common_h5_get_plug_error));
                    }
                } else {
                    Logc.e(TAG+"get h5 virtual device error", throwable.toString());
                    if (TextUtils.isEmpty(finalLocalVersion)) {
                        RxManage.getInstance().post(HetH5PlugEvent.HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED + modelId, context.getString(R.string.common_h5_get_plug_error));
                    }
                }
            }
        });

    }


}
