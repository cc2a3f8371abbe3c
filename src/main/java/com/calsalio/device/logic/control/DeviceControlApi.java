package com.calsalio.device.logic.control;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud service DeviceApi creates: who a device is shared with (the paths of
 * DeviceBizConfigPath.DeviceControl). Each endpoint takes its path from the caller; parameters go
 * in the query string.
 */
public interface DeviceControlApi {

    @GET("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult> del(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult> invite(@Path("path") String path, @QueryMap Map<String, String> params);
}
