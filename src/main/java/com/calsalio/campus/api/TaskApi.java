/*
 * Retrofit interface that fetches the user's task list with a GET and deletes a task with a POST,
 * each using a relative path and query map from the caller.
 */
package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.MyTaskListBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TaskApi {
    @GET("{path}")
    Observable<ApiResult<List<MyTaskListBean>>> getMyTaskList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    /**
     * No body is declared, so the POST still sends its parameters as URL query parameters.
     */
    @POST("{path}")
    Observable<ApiResult<String>> deleteTask(@Path("path") String path, @QueryMap Map<String, String> parameters);
}
