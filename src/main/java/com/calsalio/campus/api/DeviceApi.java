/*
 * A lazily created single instance that owns a Retrofit DeviceApiService and turns a fixed
 * parameter set into the bound-devices request. It composes the result with
 * RxSchedulers.io_main().
 */
package com.calsalio.campus.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Device;

import java.util.List;

import rx.Observable;

public class DeviceApi {

    private static DeviceApi inst;

    private DeviceApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceApiService.class);

    /**
     * Double-checked locking, so only the first callers take the lock.
     */
    public static DeviceApi getInstance() {
        if (inst == null) {
            synchronized (DeviceApi.class) {
                if (inst == null) {
                    inst = new DeviceApi();
                }
            }
        }
        return inst;
    }

    public Observable<ApiResult<List<Device>>> getBindedDevices() {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // Asks for the first page of 20 rows. The same path goes both to Retrofit and to setPath,
        // and the parameters request an access token and a time stamp but no signature.
        return apiService.getBindedDevices("/v1/app/campus/parent/getBind", hetParamsMerge.add("appType", "1")
                .add("pageRows", "20")
                .add("pageIndex", "1")
                .setPath("/v1/app/campus/parent/getBind")
                .isHttps(true)
                .sign(false)
        .accessToken(true)
        .timeStamp(true)
        .getParams()).compose(RxSchedulers.io_main());
    }

}
