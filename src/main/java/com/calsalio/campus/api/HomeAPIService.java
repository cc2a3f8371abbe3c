/*
 * Retrofit interface for the home screen's data: every method takes the endpoint path and a
 * parameter map and returns an Observable of an ApiResult typed to its payload. Most are GETs with
 * query parameters. The POSTs declared with @QueryMap still send their parameters in the URL with
 * no body, and only the two push-binding calls send a form-encoded body.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.AttendenecAndHealthDataBean;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.EnvironIndex;
import com.calsalio.campus.bean.EnvironmentDataBean;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.InterestDataBean;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.WindowPageBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HomeAPIService {

    @GET("{path}")
    Observable<ApiResult<List<Device>>> getBindedDevices(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<String>> getBindDeviceId(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<HomeTaskBean>> showTaskListByDay(@Path("path") String path, @QueryMap Map<String, String> map);

    @POST("{path}")
    Observable<ApiResult<EnvironmentDataBean>> getEnvironmentData(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<Advertise>> getAdvertise(@Path("path") String path, @QueryMap Map<String, String> map);



    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushBind(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushUnBind(@Path("path") String path, @FieldMap Map<String, String> map);

    /**
     * Another POST whose parameters travel in the URL; the reply is read as a String.
     */
    @POST("{path}")
    Observable<ApiResult<String>> completePassiveTask(@Path("path") String path, @QueryMap Map<String, String> params);

    /**
     * Parsed into the same HomeTaskBean type as showTaskListByDay.
     */
    @GET("{path}")
    Observable<ApiResult<HomeTaskBean>> homeShow(@Path("path") String path, @QueryMap Map<String, String> params);


    @POST("{path}")
    Observable<ApiResult<List<RecipeDataBean>>> getIndexRecipeData(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<HomeHealthInfo>> getGrowHealthIndex(@Path("path") String path, @QueryMap Map<String, String> map);

    @POST("{path}")
    Observable<ApiResult<InterestDataBean>> getInterestData(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<EnvironIndex>> getRomeEnvironIndex(@Path("path") String path, @QueryMap Map<String, String> map);

    @POST("{path}")
    Observable<ApiResult<AttendenecAndHealthDataBean>> getAttendenceAndHealthData(@Path("path") String path, @QueryMap Map<String, String> map);


    @GET("{path}")
    Observable<ApiResult<RadarBean>> studentAnalysis(@Path("path") String path, @QueryMap Map<String, String> map);



   //首页窗口管理
    @GET("{path}")
    Observable<ApiResult<List<WindowPageBean>>> getWindowPageList(@Path("path") String path, @QueryMap Map<String, String> map);
    //窗口管理数量编辑
    @GET("{path}")
    Observable<ApiResult<List<WindowPageBean>>> setWindowPageCount(@Path("path") String path, @QueryMap Map<String, String> map);
}
