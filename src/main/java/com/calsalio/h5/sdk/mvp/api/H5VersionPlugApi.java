package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * A device's H5 plug-in version: /v1/app/cms/app/upgrade/getLatestVersion with deviceId, productId, curVersion and appType 5.
 */
public interface H5VersionPlugApi {
    @GET("{path}")
    Observable<ApiResult<H5DevicePlugBean>> getH5VersionPlug(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
