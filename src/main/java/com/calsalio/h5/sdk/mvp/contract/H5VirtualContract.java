package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import rx.Observable;

/**
 * The virtual device page check: the model asks the cloud for a model's latest H5 page version.
 */
public interface H5VirtualContract {

    interface Model {
        Observable<ApiResult<H5VirtualBean>> getH5Virtual(String appSign);
    }
}
