package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.Eyesight;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.HelpBean;
import com.calsalio.campus.bean.PajsBean;
import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.StudentSleepBean;
import com.calsalio.campus.bean.TempBean;
import com.calsalio.campus.bean.Temperature;
import com.calsalio.campus.bean.TrendBean;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.bean.response.TimeDate;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of ListApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface ListApiService {
    // /v1/app/campus/parent/getClassChildrenHealthData
    @GET("{path}")
    Observable<ApiResult<BaseListData<Student>>> getClassStudentIndex(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenTemperatureDataList
    @GET("{path}")
    Observable<ApiResult<BaseListData<Temperature>>> getTemperatureList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenRunDataByPager
    @GET("{path}")
    Observable<ApiResult<BaseListData<StepBean>>> getChildrenRunDataByPager(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenHeightAndWeightList
    @GET("{path}")
    Observable<ApiResult<BaseListData<Weight>>> getWeightList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenHeightAndWeightListByDateType
    @GET("{path}")
    Observable<ApiResult<List<HeightWeightBean>>> getWeightChart(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getTempMonthDate
    @GET("{path}")
    Observable<ApiResult<List<SleepMonthDateBean>>> getTempMonthDate(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getSleepMonthDate
    @GET("{path}")
    Observable<ApiResult<List<SleepMonthDateBean>>> getSleepMonthDate(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getStudentSleep
    @GET("{path}")
    Observable<ApiResult<StudentSleepBean>> getStudentSleep(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getHealthGrowthByType
    @GET("{path}")
    Observable<ApiResult<String>> getHealthChart(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenRunDataListByDateType
    @GET("{path}")
    Observable<ApiResult<List<ChartReportItem>>> getExerciseChart(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenHeartDataList
    @GET("{path}")
    Observable<ApiResult<List<ChartItem>>> getHeartRate(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenVisionDataList
    @GET("{path}")
    Observable<ApiResult<BaseListData<Eyesight>>> getEysSightList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getClassRoomHealthDataByDate
    @GET("{path}")
    Observable<ApiResult<List<ChartItem>>> getEnvironIndex(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/csleep/summary/getMonthDateList
    @GET("{path}")
    Observable<ApiResult<List<TimeDate>>> getSleepHasDate(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/csleep/summary/getDayReportTotal
    @GET("{path}")
    Observable<ApiResult<SleepChartData>> getSleepData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/csleep/summary/getDayGradeReport
    @GET("{path}")
    Observable<ApiResult<SleepReportData>> getSleepReport(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getHealthGrowth
    @GET("{path}")
    Observable<ApiResult<BaseListData<TrendBean>>> getHealthGrowth(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getBmi
    @GET("{path}")
    Observable<ApiResult<List<BmiStandardBean>>> getBmi(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getSafePick
    @GET("{path}")
    Observable<ApiResult<BaseListData<PajsBean>>> getSafePick(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/cms//help/getHelpList
    @GET("{path}")
    Observable<ApiResult<BaseListData<HelpBean>>> getHelpList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getTempListByDateType
    @GET("{path}")
    Observable<ApiResult<List<TempBean>>> getTempListByDateType(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

