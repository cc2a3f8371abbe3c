package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The common H5 SDK's version: /v1/app/cms/app/upgrade/get with appSign and appType 6.
 */
public interface H5VersionSdkApi {
    @GET("{path}")
    Observable<ApiResult<H5DeviceSdkBean>> getH5VersionSdk(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
