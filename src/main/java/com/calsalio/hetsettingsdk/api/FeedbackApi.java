package com.calsalio.hetsettingsdk.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Feedback: /v1/app/cms/feedback/add with source, contact and content; the reply carries no data.
 */
public interface FeedbackApi {
    @POST("{path}")
    Observable<ApiResult> feedback(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
