/*
 * Retrofit multipart POST interface whose endpoint is filled into the {path} placeholder at call
 * time.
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

public interface CropApiService {
    @POST("{path}")
    @Multipart
    Observable<ApiResult<String>> addOrUpdate(@Path("path") String path, @Part List<MultipartBody.Part> parts);
}
