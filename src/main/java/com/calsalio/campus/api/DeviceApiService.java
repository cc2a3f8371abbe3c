/*
 * Retrofit GET that sends the map as query parameters to the caller's path and returns the bound
 * device list.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Device;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceApiService {
    @GET("{path}")
    Observable<ApiResult<List<Device>>> getBindedDevices(@Path("path") String path, @QueryMap Map<String, String> param);
}
