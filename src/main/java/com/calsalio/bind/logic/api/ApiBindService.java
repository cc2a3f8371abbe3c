package com.calsalio.bind.logic.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The binding's cloud service (paths in ApiBind).
 */
public interface ApiBindService {

    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getValueForKey(@Path("path") String path, @QueryMap Map<String, String> params);

    @POST("{path}")
    Observable<ApiResult<BindSucessBean>> bindDevice(@Path("path") String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<DeviceAllDataBean>> getAllDeviceData(@Path("path") String path, @QueryMap Map<String, String> params);
}
