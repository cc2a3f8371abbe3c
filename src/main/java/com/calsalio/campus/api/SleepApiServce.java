/*
 * Retrofit interface with one GET that returns an ApiResult wrapping a list of TimeDate entries,
 * with the relative URL and query parameters both supplied by the caller.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.response.TimeDate;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface  SleepApiServce{
    @GET("{path}")
    Observable<ApiResult<List<TimeDate>>> getSleepDateDay(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
