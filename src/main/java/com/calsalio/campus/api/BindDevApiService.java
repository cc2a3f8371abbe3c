/*
 * Retrofit interface for bracelet and device binding. Every method is a GET whose URL is the
 * caller-supplied path, with parameters sent as a query map, and returns an Observable of an
 * ApiResult typed to its payload.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.AssociateStudent;
import com.calsalio.campus.bean.BindDevBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BindDevApiService {
    @GET("{path}")
    Observable<ApiResult<BindDevBean.ValCardInfo>> valBraceletState(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<BindDevBean.SchoolInfo>> getSchoolOfBracelet(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<List<BindDevBean.ClassInfo>>> getClassList(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<List<AssociateStudent>>> getUnbindStudentList(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * The submit calls also use GET, so the binding data travels in the query string and the reply
     * is read as a String.
     */
    @GET("{path}")
    Observable<ApiResult<String>> submitDeviceBindData(@Path("path") String path, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<String>> submitBraceletBindData(@Path("path") String path, @QueryMap Map<String, String> map);
}
