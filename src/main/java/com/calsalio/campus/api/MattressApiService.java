package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.MattressHistory;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.response.MPowser;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of MattressApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface MattressApiService {
    // /v1/device/data/get
    @GET("{path}")
    Observable<ApiResult<MPowser>> getPower(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/device/data/get
    @GET("{path}")
    Observable<ApiResult<HashMap<String, Long>>> getRunData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/csleep/sleepDevice/getDetailData
    @GET("{path}")
    Observable<ApiResult<MattressHistory>> getDateHistoryMattressDataSet(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/csleep/sleepDevice/getLastRawStatus
    @GET("{path}")
    Observable<ApiResult<SleepReportData.SleepReportItem>> getDeviceRealStatus(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

