/*
 * Retrofit GET to the caller's path with the map as query parameters, returning an Observable of a
 * String ApiResult.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BabyAPIService {
    @GET("{path}")
    Observable<ApiResult<String>> getBaby(@Path("path") String path, @QueryMap Map<String, String> map);
}
