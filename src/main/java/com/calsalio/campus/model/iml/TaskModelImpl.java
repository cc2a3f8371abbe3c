/*
 * Builds authenticated HTTPS requests that fetch a student's task list or delete one task, and
 * returns them as Observables for callers to subscribe to. Both requests go through one Retrofit
 * TaskApi service owned by a single instance created when the class loads.
 */
package com.calsalio.campus.model.iml;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.TaskApi;
import com.calsalio.campus.bean.MyTaskListBean;

import java.util.List;

import rx.Observable;

public class TaskModelImpl {
    private static TaskModelImpl instance = new TaskModelImpl();
    private TaskApi apiService;

    private TaskModelImpl() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(TaskApi.class);
    }

    /**
     * Hands back the instance created at class load; no new object is made.
     */
    public static TaskModelImpl newInstance() {
        return instance;
    }


    /**
     * @param studentDataId 孩子id
     */
    public Observable<ApiResult<List<MyTaskListBean>>> getMyTaskList(String studentDataId){
        String urlPath = "/v1/app/campus/task/getMyTaskList";
        // The student id is the only data parameter; the request path, HTTPS, no signature, access
        // token and timestamp settings match those in deleteTask.
        return apiService.getMyTaskList(urlPath, new HetParamsMerge()
                .setPath(urlPath)
                .add("studentDataId", studentDataId)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MyTaskListBean>>>io_main());
    }

    /**
     * 删除任务
     */
    public Observable<ApiResult<String>> deleteTask(String studentTaskId){
        String urlPath = "/v1/app/campus/task/deleteTask";
        // The request identifies the task by studentTaskId alone, not by student.
        return apiService.deleteTask(urlPath, new HetParamsMerge()
                .setPath(urlPath)
                .add("studentTaskId", studentTaskId)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


}
