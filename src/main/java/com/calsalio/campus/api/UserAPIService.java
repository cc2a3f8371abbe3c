/*
 * Retrofit interface for account and student-binding calls: profile and password changes,
 * verification codes, avatar upload, version, school and app info, and binding students. Every
 * method takes its relative URL as the first argument, so the caller picks the endpoint. Every
 * method except the upload sends its arguments as query parameters, even the POSTs, which declare
 * no body. Each result comes wrapped in ApiResult and is typed per call as a Boolean, String, bean
 * or list.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.Appinfo;
import com.calsalio.campus.bean.BindStudentBean;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.Version;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * API
 */
public interface UserAPIService {
    /**
     * Unlike most of the write calls here, this one types its result as a Boolean. setAccount is
     * the only other call that does the same.
     */
    @POST("{path}")
    Observable<ApiResult<Boolean>> modifyUser(@Path("path") String path, @QueryMap Map<String, String> parameters);

    //获取验证码
    @GET("{path}")
    Observable<ApiResult<String>> getCode(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadAvatar(@Path("path") String path, @Part List<MultipartBody.Part> partList);

    @GET("{path}")
    Observable<ApiResult<Version>> getVersion(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<School>> getSchoolInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<BindStudentBean>> inviteBind(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<List<Student>>> getBindStudent(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @POST("{path}")
    Observable<ApiResult<String>> bindStudent(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @POST("{path}")
    Observable<ApiResult<String>> editStuInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    /**
     * Although it submits data, this is a GET, so the suggestion text is carried in the URL query
     * string.
     */
    @GET("{path}")
    Observable<ApiResult<String>> addSuggest(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @POST("{path}")
    Observable<ApiResult<String>> modifyPasswd(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @POST("{path}")
    Observable<ApiResult<String>> checkPasswd(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @POST("{path}")
    Observable<ApiResult<Boolean>> setAccount(@Path("path") String path, @QueryMap Map<String, String> parameters);

    @GET("{path}")
    Observable<ApiResult<Appinfo>> getAppInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
