package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The device detail service that DetailApi and DeviceDetailModel create. Each endpoint takes its path
 * from the caller; reads are GETs, changes POSTs, all with their parameters in the query string.
 * checkFirewareVerion serves both /v1/device/upgrade/check and /v1/device/upgrade/confirm.
 */
public interface DeviceDetailApi {

    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path("path") String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path("path") String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path("path") String path, @QueryMap Map<String, String> params);
}
