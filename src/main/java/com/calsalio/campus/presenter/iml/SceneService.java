/*
 * Retrofit service that posts a list of multipart photo parts to a path chosen at call time and
 * emits the ApiResult as an RxJava Observable.
 */
package com.calsalio.campus.presenter.iml;

import com.calsalio.basic.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

interface SceneService{

    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> addOrUpdate(@Path("path") String path, @Part List<MultipartBody.Part> photo);



}
