/*
 * Retrofit interface with one GET that returns an Advertise, which holds the slot data and its
 * item list, from a caller-supplied path and query map.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Advertise;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 描述：API
 */
public interface TianBoApiService {
    @GET("{path}")
    Observable<ApiResult<Advertise>> getAdvertise(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
