/*
 * Retrofit interface for questionnaire calls that fetch survey info, fetch its question list and
 * submit results. All three are GETs, so even a submission sends its answers in the URL query
 * string.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.SurveyInfo;
import com.calsalio.campus.bean.SurveyQuestion;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 描述：问卷 API
 */
public interface SurveyApiService {
    /**
     * The path argument is put in as the whole relative URL. Each map entry becomes one query
     * parameter, and Retrofit throws when it builds the request if the map holds a null key or
     * value.
     */
    @GET("{path}")
    Observable<ApiResult<SurveyInfo>> getSurveyInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<List<SurveyQuestion>>> getSurveyQuestionList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    /**
     * 提交问卷
     */
    @GET("{path}")
    Observable<ApiResult<String>> submitSurveyResult(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
