package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import rx.Observable;

/**
 * The common H5 SDK check: the model asks the cloud for the app's latest common H5 files.
 */
public interface H5VersionSdkContract {

    interface Model {
        Observable<ApiResult<H5DeviceSdkBean>> getH5VersionSdk(String appSign);
    }
}
