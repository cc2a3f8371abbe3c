package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

import rx.Observable;

/**
 * The device plug-in check: the model asks the cloud for a product's latest H5 plug-in.
 */
public interface H5VersionPlugContract {

    interface Model {
        Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(String productId, String deviceId, String curVersion);
    }
}
