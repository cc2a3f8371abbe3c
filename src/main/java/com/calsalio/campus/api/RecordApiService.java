package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.HeartRateRecordInfo;
import com.calsalio.campus.bean.RecordInterestData;
import com.calsalio.campus.bean.RecordPage;
import com.calsalio.campus.bean.SiestaBean;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.bean.StepsOneDay;
import com.calsalio.campus.bean.Temperature;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of RecordApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface RecordApiService {
    // /v1/app/campus/parent/getChildrenRunDataListByDateType
    @GET("{path}")
    Observable<ApiResult<List<StepBean>>> getStepsPeriod(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenRunDescInfo
    @GET("{path}")
    Observable<ApiResult<StepsOneDay>> getStepsOneDay(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/record/getRecordData
    @GET("{path}")
    Observable<ApiResult<RecordPage>> getRecordData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // path
    @GET("{path}")
    Observable<ApiResult<BaseListData<List<Temperature>>>> getTemperatureList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/record/getRecordHeartRate
    @GET("{path}")
    Observable<ApiResult<HeartRateRecordInfo>> getHeartRateInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/record/getInterestData
    @GET("{path}")
    Observable<ApiResult<RecordInterestData>> getInterestData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/record/getMoonSleepRecord
    @GET("{path}")
    Observable<ApiResult<SiestaBean.SiestaPeriod>> getSiestaPeriod(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/record/getSleepRecordByDay
    @GET("{path}")
    Observable<ApiResult<SiestaBean.SleepInfoDay>> getSleepDay(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

