/*
 * Builds parameter sets for campus-app HTTP endpoints and passes them to a Retrofit-created
 * InputApiService, returning each call as an rx Observable of ApiResult for the caller to
 * subscribe to. Every public method follows the same path. It collects its arguments into a
 * HetParamsMerge, either through chained add calls or by filling a TreeMap and handing it to
 * addMap, then sets the endpoint path and the same four flags and calls getParams. The result goes
 * with the path string to the matching apiService method, and the RxSchedulers io_main transformer
 * is composed onto it. Some write methods first serialize a request bean to JSON with the shared
 * Gson and send it under the single key "data". The only state is the apiService and gson fields,
 * so the methods need no particular call order.
 */
package com.calsalio.campus.presenter.iml;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.InputApiService;
import com.calsalio.campus.bean.AnalysisBean;
import com.calsalio.campus.bean.BindBean;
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
import com.calsalio.campus.bean.PhoneBean;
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
import com.calsalio.campus.bean.request.AddEyeSightRequest;
import com.calsalio.campus.bean.request.AddTempRequest;
import com.calsalio.campus.bean.request.AddWeightRequest;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import rx.Observable;

/**
 * Presenter typed to BaseView whose methods only build and return request observables. None of
 * them touch the view, so results reach the UI only through whoever subscribes.
 */
public class InputPresenterIml extends BasePresenterImpl<BaseView> {

    /**
     * Created once per presenter from RetrofitManager.getRetrofit and tagged with an OkHttpTag
     * holding the runtime class name. A subclass instance is therefore tagged with the subclass
     * name rather than InputPresenterIml. Every method below reuses this one service.
     */
    private InputApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(InputApiService.class);
    /**
     * Shared serializer for the JSON "data" payloads and for the log lines in the commit methods.
     * It holds no per-request state, so one instance serves all calls.
     */
    Gson gson = new Gson();

    /**
     * Fetches the radar analysis for one student on one date, adding both strings unchanged, so
     * their format is whatever the endpoint accepts. The path literal is passed twice, to the
     * service method and to setPath. Both copies must stay identical when an endpoint changes, and
     * this holds for every method in the class.
     */
    public Observable<ApiResult<RadarBean>> studentAnalysis(String studentDataId,
                                                            String date) {
        return apiService.studentAnalysis("/v1/app/campus/warehouse/studentAnalysis",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .add("date", date)
                        .setPath("/v1/app/campus/warehouse/studentAnalysis")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<RadarBean>>io_main());
    }

    /**
     * Binds a bracelet to a student with all five values as separate top-level parameters. By
     * contrast, uploadBindDeviceId wraps its fields in one JSON "data" value.
     */
    public Observable<ApiResult<String>> bindForBracelet(String studentDataId,
                                                         String deviceId,
                                                         String type,
                                                         String deviceMac,
                                                         String braceletType) {
        return apiService.bindForBracelet("/v1/app/campus/ilovi/bindForBracelet",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .add("type", type)
                        .add("deviceId", deviceId)
                        .add("deviceMac", deviceMac)
                        .add("braceletType", braceletType)
                        .setPath("/v1/app/campus/ilovi/bindForBracelet")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Requests a student's health daily report for the given date, using the same parameter
     * pattern as studentAnalysis but under the parent path.
     */
    public Observable<ApiResult<DailyReportBean>> getChildrenHealthDailyReport(String studentDataId,
                                                                               String date) {


        return apiService.getChildrenHealthDailyReport("/v1/app/campus/parent/getChildrenHealthDailyReport",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .add("date", date)
                        .setPath("/v1/app/campus/parent/getChildrenHealthDailyReport")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<DailyReportBean>>io_main());
    }


    /**
     * Submits a leave request. The int arguments become text through + "", so a leaveType of 3 is
     * sent as "3". The String arguments go through the same concatenation, which leaves real text
     * unchanged but turns a null into the text "null" instead of dropping the parameter. For
     * example, a null leaveUrl arrives as "null".
     */
    public Observable<ApiResult<String>> askForLeave(
            int studentDataId,
            String startTime,
            int startTimeType,
            String endTime,
            int endTimeType,
            int leaveType,
            String leaveDuration,
            String leaveReason,
            String leaveDisease, String leaveUrl) {
        return apiService.askForLeave("/v1/app/campus/attendance/askForLeave",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/attendance/askForLeave")
                        .add("studentDataId", studentDataId + "")
                        .add("startTime", startTime)
                        .add("startTimeType", startTimeType + "")
                        .add("endTime", endTime)
                        .add("endTimeType", endTimeType + "")
                        .add("leaveType", leaveType + "")
                        .add("leaveDuration", leaveDuration + "")
                        .add("leaveReason", leaveReason + "")
                        .add("leaveDisease", leaveDisease + "")
                        .add("leaveUrl", leaveUrl + "")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Fetches the disease options used by leave requests. It sends no arguments of its own; the
     * request carries only the path and the four builder flags.
     */
    public Observable<ApiResult<List<CaseBean>>> discaseList() {
        return apiService.discaseList("/v1/app/campus/attendance/disease/list",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/attendance/disease/list")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<CaseBean>>>io_main());
    }


    /**
     * Sends the unbund request for one studentDataId. The flag calls are chained on one line but
     * are the same four used everywhere else.
     */
    public Observable<ApiResult<String>> unbund(String studentDataId) {

        return apiService.unbund("/v1/app/campus/parent/unbund",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/parent/unbund")
                        .add("studentDataId", studentDataId + "")
                        .isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Loads one leave record by leaveId. Because of the + "" concatenation, a null leaveId is sent
     * as the text "null".
     */
    public Observable<ApiResult<LeaveDetailBean>> leaveDetail(String leaveId) {
        return apiService.leaveDetail("/v1/app/campus/attendance/leaveDetail",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/attendance/leaveDetail")
                        .add("leaveId", leaveId + "")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<LeaveDetailBean>>io_main());

    }

    /**
     * Lists leave records for a range derived from date rather than for the date itself. The range
     * is the pair returned by EasyDateUtils.getFirstDayOfMonth and getLastDayOfMonth for date,
     * each formatted as yyyy-MM-dd and sent as startDate and endDate.
     */
    public Observable<ApiResult<List<LeaveListBean>>> leaveHistory(String studentDataId, Date date) {
        String dateNowStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Built per call. SimpleDateFormat is not thread-safe, so it should not be moved into a
        // shared field without synchronization.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = simpleDateFormat.format(EasyDateUtils.getFirstDayOfMonth(date));
        String endTime = simpleDateFormat.format(EasyDateUtils.getLastDayOfMonth(date));


        return apiService.leaveHistory("/v1/app/campus/attendance/leaveList",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/attendance/leaveList")
                        .add("studentDataId", studentDataId + "")
                        .add("startDate", startTime)
                        .add("endDate", endTime)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<LeaveListBean>>>io_main());
    }

    /**
     * Fetches one student's result for a measurement identified by manageInfoId. It pairs with
     * submit, which sends a result string for the same two ids.
     */
    public Observable<ApiResult<QuestionResultBean>> result(String studentDataId, String manageInfoId) {
        return apiService.result("/v1/app/campus/measurement/result",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/result")
                        .add("studentDataId", studentDataId + "")
                        .add("manageInfoId", manageInfoId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<QuestionResultBean>>io_main());
    }

    /**
     * Imports a chosen set of ingredients into one meal. The boolean mealId is mapped to text:
     * true is sent as "0" and false as "1". ingredientIds is one string sent as-is, so any joining
     * of several ids has to be done by the caller beforehand.
     */
    public Observable<ApiResult<String>> manualImport(String studentDataId, String recipeDate, boolean mealId, String ingredientIds) {

        return apiService.manualImport("/v1/app/campus/recipe/manualImport",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/recipe/manualImport")
                        .add("studentDataId", studentDataId)
                        .add("recipeDate", recipeDate)
                        .add("mealId", mealId ? "0" : "1")
                        .add("ingredientIds", ingredientIds)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Loads ingredient detail for one recipeId, sent unchanged.
     */
    public Observable<ApiResult<IngredientDetailBean>> ingredientDetail(String recipeId) {

        return apiService.ingredientDetail("/v1/app/campus/recipe/ingredientDetail",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/recipe/ingredientDetail")
                        .add("recipeId", recipeId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<IngredientDetailBean>>io_main());
    }


    /**
     * Fetches the ingredient list; like discaseList it has no arguments of its own.
     */
    public Observable<ApiResult<List<IngredientData>>> ingredientList() {
        return apiService.ingredientList("/v1/app/campus/recipe/ingredientList",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/recipe/ingredientList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<IngredientData>>>io_main());
    }


    /**
     * Sends a result for one student's measurement identified by manageInfoId. The result travels
     * as a single string, so any structure inside it must already be encoded by the caller.
     */
    public Observable<ApiResult<String>> submit(String studentDataId, String manageInfoId, String result) {
        return apiService.submit("/v1/app/campus/measurement/submit",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/submit")
                        .add("studentDataId", studentDataId + "")
                        .add("manageInfoId", manageInfoId)
                        .add("result", result)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());

    }


    /**
     * Fetches one day's recipes for a student. studentDataId passes through + "", so a null
     * becomes "null".
     */
    public Observable<ApiResult<DailyRecipesBean>> getDailyRecipes(String studentDataId, String date) {
        return apiService.getDailyRecipes("/v1/app/campus/recipe/getDailyRecipes",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/recipe/getDailyRecipes")
                        .add("studentDataId", studentDataId + "")
                        .add("date", date)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<DailyRecipesBean>>io_main());
    }


    /**
     * Loads the detail of a measurement by manageInfoId through the service method
     * getQuestionDetails, whose name differs from this method's.
     */
    public Observable<ApiResult<QuestionDetailsBean>> measurementDetail(String manageInfoId) {
        return apiService.getQuestionDetails("/v1/app/campus/measurement/measurementDetail",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/measurementDetail")
                        .add("manageInfoId", manageInfoId + "")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<QuestionDetailsBean>>io_main());
    }

    /**
     * Fetches the question list for a measurement. Unlike measurementDetail, it also sends
     * studentDataId.
     */
    public Observable<ApiResult<List<QuestionModel>>> getQuestionList(String manageInfoId, String studentDataId) {
        return apiService.getQuestionList("/v1/app/campus/measurement/questions",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/measurement/questions")
                        .add("manageInfoId", manageInfoId + "")
                        .add("studentDataId", studentDataId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<QuestionModel>>>io_main());
    }

    /**
     * Fetches interest analysis. The three parameters go into a TreeMap, which keeps keys in
     * sorted order, so iterating it yields startDate, studentDataId, type whatever the put order.
     */
    public Observable<ApiResult<List<AnalysisBean>>> getInterestAnalysis(String studentDataId, String type, String startDate
    ) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("type", type);
        treeMap.put("startDate", startDate);
        treeMap.put("studentDataId", studentDataId);
        return apiService.getInterestAnalysis("/v1/app/campus/interest/getInterestAnalysis",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/interest/getInterestAnalysis")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<AnalysisBean>>>io_main());
    }

    /**
     * Asks the server for a BMI level. height is an int converted by + "", while weight is a
     * String passed through unchanged. For height 120 the map holds height "120", and its sorted
     * keys are height, studentDataId, weight.
     */
    public Observable<ApiResult<BmiLevel>> calculateBMI(String stuId, int height, String weight) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("height", height + "");
        treeMap.put("weight", weight);
        treeMap.put("studentDataId", stuId + "");
        return apiService.calculateBMI("/v1/app/campus/parent/getBmiLevel",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/getBmiLevel")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<BmiLevel>>io_main());
    }


    /**
     * Records a manual height, weight and fat entry. The three doubles and the current time,
     * formatted yyyy-MM-dd HH:mm:ss, are wrapped in an AddWeightRequest and serialized to one JSON
     * string under "data"; only studentDataId stays a separate parameter. The time is taken when
     * this method runs, because the map is built before the observable is returned.
     */
    public Observable<ApiResult<String>> commitWeight(String stuId, double height, double weight, double fat) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("data", gson.toJson(new AddWeightRequest(height, weight, fat,
                EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"))));
        treeMap.put("studentDataId", stuId);
        // Logs the whole map as JSON before the request is built. Since the "data" value is
        // already a JSON string, gson writes it as an escaped string nested inside the logged
        // object.
        LogUtils.show("add Weight = " + gson.toJson(treeMap));
        return apiService.commitWeight("/v1/app/campus/parent/inputChildrenHeightAndWeightByManual",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/inputChildrenHeightAndWeightByManual")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Records a manual vision entry. The right and left values plus today's date as yyyy-MM-dd go
     * into an AddEyeSightRequest under "data". Unlike commitWeight, this stamp carries no time of
     * day.
     */
    public Observable<ApiResult<String>> commitEyeSight(String stuId, double right, double left) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("data", gson.toJson(new AddEyeSightRequest(right, left, EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd"))));
        treeMap.put("studentDataId", stuId);
        LogUtils.show("add EyeSight = " + gson.toJson(treeMap));
        return apiService.commitEyeSight("/v1/app/campus/parent/inputChildrenVisionDataByManual",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/inputChildrenVisionDataByManual")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Records steps and temperature. step, temp and beizhu are wrapped in an AddTempRequest under
     * "data", while type is sent beside it as its own parameter, converted from int by + "".
     */
    public Observable<ApiResult<String>> commitStepAndTemp(String stuId, int type, String step, String temp, String beizhu) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("data", gson.toJson(new AddTempRequest(step, temp, beizhu)));
        treeMap.put("studentDataId", stuId);
        treeMap.put("type", type + "");
        LogUtils.show("add Weight = " + gson.toJson(treeMap));
        return apiService.commitStepAndTemp("/v1/app/campus/parent/inputStepAndTemp",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/inputStepAndTemp")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Sends a phone number and parentName serialized together as a PhoneBean under "data", with
     * studentDataId as a separate parameter.
     */
    public Observable<ApiResult<String>> bindNewUser(String stuId, String iphone, String parentName) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("data", gson.toJson(new PhoneBean(iphone, parentName)));
        treeMap.put("studentDataId", stuId);
        return apiService.bindNewUser("/v1/app/campus/parent/bindNewUser",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/bindNewUser")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Loads one help entry. The int id is sent under the key faqId, so id 12 becomes faqId "12".
     */
    public Observable<ApiResult<CommonProblemDetailBean>> getHelp(int id) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("faqId", id + "");
        return apiService.getHelp("/v1/app/cms/help/getHelp",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/cms/help/getHelp")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<CommonProblemDetailBean>>io_main());
    }


    /**
     * Reports a bound device id. All three values, stuId included, go only inside the BindBean
     * JSON under "data", so no top-level studentDataId is sent, unlike bindForBracelet.
     */
    public Observable<ApiResult<String>> uploadBindDeviceId(int stuId, String deviceId, int type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("data", gson.toJson(new BindBean(stuId, type, deviceId)));
        return apiService.uploadBindDeviceId("/v1/app/campus/parent/uploadBindDeviceId",
                new HetParamsMerge()

                        .addMap(treeMap)
                        .setPath("/v1/app/campus/parent/uploadBindDeviceId")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Fetches task categories and levels. The empty TreeMap passed to addMap contributes no
     * entries, so the request carries only the path and the builder flags.
     */
    public Observable<ApiResult<CategoryAndLevelBean>> getCategoryAndLevelList() {
        TreeMap<String, String> treeMap = new TreeMap<>();

        return apiService.getCategoryAndLevelList("/v1/app/campus/task/getCategoryAndLevelList",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/getCategoryAndLevelList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<CategoryAndLevelBean>>io_main());
    }


    /**
     * Lists tasks filtered by category and level. levelId is sent under the key configLevelId and
     * childId under studentDataId, so argument names differ from the keys the server receives.
     */
    public Observable<ApiResult<List<TaskListBean>>> getTaskList(String categoryId, String levelId, String childId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("categoryId", categoryId);
        treeMap.put("configLevelId", levelId);
        treeMap.put("studentDataId", childId);
        return apiService.getTaskList("/v1/app/campus/task/getTaskList",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/getTaskList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<TaskListBean>>>io_main());
    }


    /**
     * Loads one task's detail. The request carries taskId under the key studentTaskId and no other
     * argument of its own.
     */
    public Observable<ApiResult<TaskDetailBean>> getTaskInfo(String childId, String taskId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentTaskId", taskId);
        return apiService.getTaskInfo("/v1/app/campus/task/getTaskInfo",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/getTaskInfo")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<TaskDetailBean>>io_main());
    }


    /**
     * Adds a task for a child, sending childId as studentDataId and taskId under its own name. The
     * response is typed as TaskDetailBean, like getTaskInfo.
     */
    public Observable<ApiResult<TaskDetailBean>> addTask(String childId, String taskId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentDataId", childId);
        treeMap.put("taskId", taskId);
        return apiService.addTask("/v1/app/campus/task/addTask",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/addTask")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<TaskDetailBean>>io_main());
    }


    /**
     * Fetches step info, with argument names and keys crossing. taskTaskId goes out as
     * studentTaskId, taskId as taskId, and the int stepId as completeCurrentStep, so stepId 1
     * becomes completeCurrentStep "1". Swapping the first two arguments at a call site would send
     * each id under the other key.
     */
    public Observable<ApiResult<TaskStepInfoBean>> getTaskStepInfo(String taskId, String taskTaskId, String taskStepNumber, int stepId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentTaskId", taskTaskId);
        treeMap.put("taskId", taskId);
        treeMap.put("taskStepNumber", taskStepNumber);
        treeMap.put("completeCurrentStep", stepId + "");
        return apiService.getTaskStepInfo("/v1/app/campus/task/getTaskStepInfo",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/getTaskStepInfo")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<TaskStepInfoBean>>io_main());
    }


    /**
     * Starts a task. The taskId argument is sent as studentTaskId, and the response carries a
     * TaskIdBean.
     */
    public Observable<ApiResult<TaskIdBean>> startTask(String taskId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentTaskId", taskId);
        return apiService.startTask("/v1/app/campus/task/startTask",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/startTask")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<TaskIdBean>>io_main());
    }


    /**
     * Marks one step of a task complete. taskId is sent as studentTaskId, and taskStepNumber
     * passes through as text.
     */
    public Observable<ApiResult<String>> completeTaskStep(String taskId, String taskStepNumber) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentTaskId", taskId);
        treeMap.put("taskStepNumber", taskStepNumber);
        return apiService.completeTaskStep("/v1/app/campus/task/completeTaskStep",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/completeTaskStep")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Sends a like or collection change for one content item. flag and type pass through as
     * strings with no check here, so only the endpoint decides which values it accepts.
     */
    public Observable<ApiResult<String>> likeCollection(String studentDataId, String contentId, String flag, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentDataId", studentDataId);
        treeMap.put("contentId", contentId);
        treeMap.put("flag", flag);
        treeMap.put("type", type);
        return apiService.likeCollection("/v1/app/campus/content/likeCollection",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/content/likeCollection")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * Loads one content item by contentId.
     */
    public Observable<ApiResult<KnowLedgeDetailBean>> getContentData(String contentId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("contentId", contentId);
        return apiService.getContentData("/v1/app/campus/content/getContentData",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/content/getContentData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<KnowLedgeDetailBean>>io_main());
    }


    /**
     * Fetches task records for a student, typed as a WeekTaskBean.
     */
    public Observable<ApiResult<WeekTaskBean>> getTaskRecords(String studentId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("studentDataId", studentId);
        return apiService.getTaskRecords("/v1/app/campus/task/getTaskRecords",
                new HetParamsMerge()
                        .addMap(treeMap)
                        .setPath("/v1/app/campus/task/getTaskRecords")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<WeekTaskBean>>io_main());
    }


    /**
     * Lists a child's tasks for one date. The int childId becomes text through + "", so 7 is sent
     * as "7".
     */
    public Observable<ApiResult<HomeTaskBean>> showTaskListByDay(int childId, String date) {

        return apiService.showTaskListByDay("/v1/app/campus/task/showTaskListByDay",
                new HetParamsMerge()
                        .add("studentDataId", childId + "")
                        .add("date", date)
                        .setPath("/v1/app/campus/task/showTaskListByDay")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<HomeTaskBean>>io_main());
    }


    /**
     * Completes a passive task, sending its id as studentTaskId.
     */
    public Observable<ApiResult<String>> completePassiveTask(String taskId) {

        return apiService.completePassiveTask("/v1/app/campus/task/completePassiveTask",
                new HetParamsMerge()
                        .add("studentTaskId", taskId + "")
                        .setPath("/v1/app/campus/task/completePassiveTask")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Fetches recipe suggestions through the service method getSuggestData. Besides the two
     * arguments, it always adds the constant type "2", so callers cannot choose another type
     * through this method.
     */
    public Observable<ApiResult<List<SuggestDataBean>>> getSuggestRecipe(int stuId, String date) {

        return apiService.getSuggestData("/v1/app/campus/index/getRecipeSuggestData",
                new HetParamsMerge()
                        .add("studentDataId", stuId + "")
                        .add("date", date)
                        .add("type", "2")
                        .setPath("/v1/app/campus/index/getRecipeSuggestData")

                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<List<SuggestDataBean>>>io_main());
    }


    /**
     * Lifecycle hooks from BasePresenterImpl are left empty, because the presenter holds no
     * subscriptions or view references of its own to set up or release.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Nothing happens on destroy. Any subscription to an observable returned here must therefore
     * be ended by its subscriber, or a result can still be delivered after the view is gone.
     */
    @Override
    public void onDestroy() {

    }


}
