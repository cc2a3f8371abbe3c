package com.calsalio.campus.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.AnalysisBean;
import com.calsalio.campus.bean.BmiLevel;
import com.calsalio.campus.bean.CaseBean;
import com.calsalio.campus.bean.CategoryAndLevelBean;
import com.calsalio.campus.bean.CommonProblemDetailBean;
import com.calsalio.campus.bean.DailyRecipesBean;
import com.calsalio.campus.bean.DailyReportBean;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.IngredientData;
import com.calsalio.campus.bean.IngredientDetailBean;
import com.calsalio.campus.bean.KnowLedgeDetailBean;
import com.calsalio.campus.bean.LeaveDetailBean;
import com.calsalio.campus.bean.LeaveListBean;
import com.calsalio.campus.bean.QuestionDetailsBean;
import com.calsalio.campus.bean.QuestionModel;
import com.calsalio.campus.bean.QuestionResultBean;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.SuggestDataBean;
import com.calsalio.campus.bean.TaskDetailBean;
import com.calsalio.campus.bean.TaskIdBean;
import com.calsalio.campus.bean.TaskListBean;
import com.calsalio.campus.bean.TaskStepInfoBean;
import com.calsalio.campus.bean.WeekTaskBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud calls of InputApiService: each takes the path and the parameters HetParamsMerge made.
 */
public interface InputApiService {
    // /v1/app/campus/warehouse/studentAnalysis
    @GET("{path}")
    Observable<ApiResult<RadarBean>> studentAnalysis(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/ilovi/bindForBracelet
    @POST("{path}")
    Observable<ApiResult<String>> bindForBracelet(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getChildrenHealthDailyReport
    @GET("{path}")
    Observable<ApiResult<DailyReportBean>> getChildrenHealthDailyReport(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/attendance/askForLeave
    @POST("{path}")
    Observable<ApiResult<String>> askForLeave(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/attendance/disease/list
    @GET("{path}")
    Observable<ApiResult<List<CaseBean>>> discaseList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/unbund
    @POST("{path}")
    Observable<ApiResult<String>> unbund(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/attendance/leaveDetail
    @GET("{path}")
    Observable<ApiResult<LeaveDetailBean>> leaveDetail(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/attendance/leaveList
    @GET("{path}")
    Observable<ApiResult<List<LeaveListBean>>> leaveHistory(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/result
    @GET("{path}")
    Observable<ApiResult<QuestionResultBean>> result(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/recipe/manualImport
    @POST("{path}")
    Observable<ApiResult<String>> manualImport(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/recipe/ingredientDetail
    @GET("{path}")
    Observable<ApiResult<IngredientDetailBean>> ingredientDetail(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/recipe/ingredientList
    @GET("{path}")
    Observable<ApiResult<List<IngredientData>>> ingredientList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/submit
    @POST("{path}")
    Observable<ApiResult<String>> submit(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/recipe/getDailyRecipes
    @GET("{path}")
    Observable<ApiResult<DailyRecipesBean>> getDailyRecipes(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/measurementDetail
    @GET("{path}")
    Observable<ApiResult<QuestionDetailsBean>> getQuestionDetails(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/measurement/questions
    @GET("{path}")
    Observable<ApiResult<List<QuestionModel>>> getQuestionList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/interest/getInterestAnalysis
    @GET("{path}")
    Observable<ApiResult<List<AnalysisBean>>> getInterestAnalysis(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/getBmiLevel
    @GET("{path}")
    Observable<ApiResult<BmiLevel>> calculateBMI(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/inputChildrenHeightAndWeightByManual
    @POST("{path}")
    Observable<ApiResult<String>> commitWeight(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/inputChildrenVisionDataByManual
    @POST("{path}")
    Observable<ApiResult<String>> commitEyeSight(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/inputStepAndTemp
    @POST("{path}")
    Observable<ApiResult<String>> commitStepAndTemp(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/bindNewUser
    @POST("{path}")
    Observable<ApiResult<String>> bindNewUser(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/cms/help/getHelp
    @GET("{path}")
    Observable<ApiResult<CommonProblemDetailBean>> getHelp(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/parent/uploadBindDeviceId
    @POST("{path}")
    Observable<ApiResult<String>> uploadBindDeviceId(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/getCategoryAndLevelList
    @GET("{path}")
    Observable<ApiResult<CategoryAndLevelBean>> getCategoryAndLevelList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/getTaskList
    @GET("{path}")
    Observable<ApiResult<List<TaskListBean>>> getTaskList(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/getTaskInfo
    @GET("{path}")
    Observable<ApiResult<TaskDetailBean>> getTaskInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/addTask
    @POST("{path}")
    Observable<ApiResult<TaskDetailBean>> addTask(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/getTaskStepInfo
    @GET("{path}")
    Observable<ApiResult<TaskStepInfoBean>> getTaskStepInfo(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/startTask
    @POST("{path}")
    Observable<ApiResult<TaskIdBean>> startTask(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/completeTaskStep
    @POST("{path}")
    Observable<ApiResult<String>> completeTaskStep(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/content/likeCollection
    @POST("{path}")
    Observable<ApiResult<String>> likeCollection(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/content/getContentData
    @GET("{path}")
    Observable<ApiResult<KnowLedgeDetailBean>> getContentData(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/getTaskRecords
    @GET("{path}")
    Observable<ApiResult<WeekTaskBean>> getTaskRecords(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/showTaskListByDay
    @GET("{path}")
    Observable<ApiResult<HomeTaskBean>> showTaskListByDay(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/task/completePassiveTask
    @POST("{path}")
    Observable<ApiResult<String>> completePassiveTask(@Path("path") String path, @QueryMap Map<String, String> parameters);

    // /v1/app/campus/index/getRecipeSuggestData
    @GET("{path}")
    Observable<ApiResult<List<SuggestDataBean>>> getSuggestData(@Path("path") String path, @QueryMap Map<String, String> parameters);
}

