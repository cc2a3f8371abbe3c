package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.StartPageBean;
import com.calsalio.campus.bean.Student;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of LoginApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface LoginApiService {
    // /v1/app/campus/parent/getChildrenSchoolData
    @GET("{path}")
    Observable<ApiResult<School>> getSchoolInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getBindStuInfo
    @GET("{path}")
    Observable<ApiResult<List<Student>>> getBindStudent(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/startPage/getstartPageList
    @GET("{path}")
    Observable<ApiResult<StartPageBean>> getstartPageList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/startPage/setStartPageCount
    @POST("{path}")
    Observable<ApiResult<String>> setStartPageCount(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

