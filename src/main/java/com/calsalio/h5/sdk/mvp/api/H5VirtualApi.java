package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * A virtual device's H5 page version: /v1/app/cms/app/upgrade/get with appSign (the model id) and appType 5.
 */
public interface H5VirtualApi {
    @GET("{path}")
    Observable<ApiResult<H5VirtualBean>> getH5Virtual(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
