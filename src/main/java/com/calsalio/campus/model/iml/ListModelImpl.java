/*
 * Builds the parent-side campus health queries. Each public method fills a HetParamsMerge with its
 * query fields and the same isHttps, sign, accessToken and timeStamp settings, then passes it with
 * the endpoint path to the Retrofit-created ListApiService and composes the result with
 * RxSchedulers.io_main(). Methods return the Observable without subscribing, so the caller's
 * subscription starts each call and receives the ApiResult. The apiService set in the constructor
 * is the only state the methods share, and none of them calls another, so they can be used in any
 * order. Paged lists always ask for twenty rows per page.
 */
package com.calsalio.campus.model.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.ListApiService;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.Eyesight;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.HelpBean;
import com.calsalio.campus.bean.PajsBean;
import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepMonthDateBean;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.StepBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.StudentSleepBean;
import com.calsalio.campus.bean.TempBean;
import com.calsalio.campus.bean.Temperature;
import com.calsalio.campus.bean.TrendBean;
import com.calsalio.campus.bean.Weight;
import com.calsalio.campus.bean.response.TimeDate;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class ListModelImpl {
    /**
     * Built eagerly when the class loads, so the first use of ListModelImpl also runs the
     * constructor below and creates a ListApiService. The constructor is public, so callers can
     * still make further instances, each with a service of its own.
     */
    private static     ListModelImpl instance = new ListModelImpl();

    public ListModelImpl() {
        // Field initializers run before this body, so gson already exists here. The OkHttpTag
        // carries the class's fully qualified name, com.calsalio.campus.model.iml.ListModelImpl.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ListApiService.class);

    }


    Gson gson = new Gson();

    /**
     * Builds an in-memory page of five Student objects without any request. Names run ceshi0 to
     * ceshi4 and leve runs 0 to 4, both following the loop index.
     */
    private BaseListData<Student> createStudent() {
        BaseListData<Student> baseListData = new BaseListData<>();
        List<Student> studentList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Student student = new Student();
            student.name = "ceshi" + i;
            student.leve = i;
            studentList.add(student);
        }
        baseListData.list = studentList;
        return baseListData;
    }

    /**
     * Requests one page of class health data for the given student. pageIndex is sent as text, so
     * 3 becomes "3", and pageRows is fixed at "20", so callers cannot choose the page size.
     */
    public Observable<ApiResult<BaseListData<Student>>> getClassStudentIndex(String studentId, int pageIndex) {
        // The same path string appears twice, once as the first argument to the service method and
        // once in setPath on the parameter builder. Every method here follows this pattern, so
        // both copies must change together if an endpoint moves.
        Observable<ApiResult<BaseListData<Student>>> observable = apiService.getClassStudentIndex(
                "/v1/app/campus/parent/getClassChildrenHealthData",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getClassChildrenHealthData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<Student>>>io_main());

        return observable;
    }


    /**
     * Assigned only in the constructor and read by every request method. Java allows it to be
     * declared below the constructor and the first method that use it.
     */
    private     ListApiService      apiService;          // 接口对象

    //获取温度列表
    public Observable<ApiResult<BaseListData<Temperature>>> getTemperatureList(String studentId, int pageIndex, String startDate, String endDate) {
        // startDate and endDate go to the server unchanged, in whatever form the caller formats
        // them, and nothing here checks that start comes before end.
        Observable<ApiResult<BaseListData<Temperature>>> observable = apiService.getTemperatureList(
                "/v1/app/campus/parent/getChildrenTemperatureDataList",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .add("studentDataId", studentId)
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .setPath("/v1/app/campus/parent/getChildrenTemperatureDataList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<Temperature>>>io_main());


        return observable;
    }

    //运动列表
    public Observable<ApiResult<BaseListData<StepBean>>> getChildrenRunDataByPager(String studentId, int pageIndex, String startDate, String endDate) {
        // Shares the paged date-range shape of getTemperatureList: pageRows is fixed at 20 and
        // both dates are forwarded untouched, only to the run-data pager path.
        Observable<ApiResult<BaseListData<StepBean>>> observable = apiService.getChildrenRunDataByPager(
                "/v1/app/campus/parent/getChildrenRunDataByPager",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getChildrenRunDataByPager")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<StepBean>>>io_main());


        return observable;
    }

    //获取孩子身高体重列表
    public Observable<ApiResult<BaseListData<Weight>>> getWeightList(String studentId, int pageIndex) {
        // This list is paged only by pageIndex and has no date range, unlike the temperature and
        // run lists.
        Observable<ApiResult<BaseListData<Weight>>> observable = apiService.getWeightList(
                "/v1/app/campus/parent/getChildrenHeightAndWeightList",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getChildrenHeightAndWeightList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<Weight>>>io_main());
        return observable;
    }

    //获取体重曲线图数据
    public Observable<ApiResult<List<HeightWeightBean>>> getWeightChart(String studentId, int type) {
        // type is a plain int forwarded as text, so 2 becomes "2"; nothing here limits its values.
        // The reply is a bare list rather than a paged BaseListData.
        Observable<ApiResult<List<HeightWeightBean>>> observable = apiService.getWeightChart(
                "/v1/app/campus/parent/getChildrenHeightAndWeightListByDateType",
                new HetParamsMerge().add("type", "" + type)
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getChildrenHeightAndWeightListByDateType")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<HeightWeightBean>>>io_main());
        return observable;
    }

    //获取体温月日期
    public Observable<ApiResult<List<SleepMonthDateBean>>> getTempMonthDate(String studentId, String startDate, String endDate) {
        // This lookup and getSleepMonthDate send identical fields and decode to the same
        // SleepMonthDateBean list; only the path differs.
        Observable<ApiResult<List<SleepMonthDateBean>>> observable = apiService.getTempMonthDate(
                "/v1/app/campus/parent/getTempMonthDate",
                new HetParamsMerge().add("studentDataId", studentId)
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .setPath("/v1/app/campus/parent/getTempMonthDate")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<SleepMonthDateBean>>>io_main());

        return observable;
    }

    //获取睡眠月日期
    public Observable<ApiResult<List<SleepMonthDateBean>>> getSleepMonthDate(String studentId, String startDate, String endDate) {
        // Same three fields as getTempMonthDate; the dates are passed through without formatting
        // or checks.
        Observable<ApiResult<List<SleepMonthDateBean>>> observable = apiService.getSleepMonthDate(
                "/v1/app/campus/parent/getSleepMonthDate",
                new HetParamsMerge().add("studentDataId", studentId)
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .setPath("/v1/app/campus/parent/getSleepMonthDate")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<SleepMonthDateBean>>>io_main());

        return observable;
    }

    //获取睡眠记录
    public Observable<ApiResult<StudentSleepBean>> getStudentSleep(String date, String studentId) {
        // date is added without any default or empty check, unlike getHeartRate. A single
        // StudentSleepBean comes back, not a list.
        Observable<ApiResult<StudentSleepBean>> observable = apiService.getStudentSleep(
                "/v1/app/campus/parent/getStudentSleep",
                new HetParamsMerge().add("date", date)
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getStudentSleep")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<StudentSleepBean>>io_main());

        return observable;
    }

    //获取健康成长曲线图
    public Observable<ApiResult<String>> getHealthChart(String studentId, int type) {
        // The reply's data is typed as String, so any structure inside it has to be parsed by the
        // caller.
        Observable<ApiResult<String>> observable = apiService.getHealthChart(
                "/v1/app/campus/parent/getHealthGrowthByType",
                new HetParamsMerge().add("type", "" + type)
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getHealthGrowthByType")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());

        return observable;
    }

    //获取锻炼曲线图
    public Observable<ApiResult<List<ChartReportItem>>> getExerciseChart(String studentId, String startDate,
                                                                         String endDate) {
        // Sends a start and end date with no type field and expects a list of ChartReportItem
        // entries.
        Observable<ApiResult<List<ChartReportItem>>> observable = apiService.getExerciseChart(
                "/v1/app/campus/parent/getChildrenRunDataListByDateType",
                new HetParamsMerge().add("studentDataId", studentId)
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .setPath("/v1/app/campus/parent/getChildrenRunDataListByDateType")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<ChartReportItem>>>io_main());

        return observable;
    }

    //获取实时心率
    public Observable<ApiResult<List<ChartItem>>> getHeartRate(String studentId, String date) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one falls
        // back to the current device date formatted as yyyy-MM-dd.
        if (TextUtils.isEmpty(date)) {
            date = EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd");
        }
        // By this point date is never null or empty, so the "" + date concatenation only copies
        // the text.
        Observable<ApiResult<List<ChartItem>>> observable = apiService.getHeartRate(
                "/v1/app/campus/parent/getChildrenHeartDataList",
                new HetParamsMerge().add("date", "" + date)
                        .add("studentDataId", studentId)
                        .setPath("/v1/app/campus/parent/getChildrenHeartDataList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<ChartItem>>>io_main());

        return observable;
    }

    public Observable<ApiResult<BaseListData<Eyesight>>> getEysSightList(String studentId, int pageIndex) {
        // Sends the same three paged fields as the other lists, with pageRows added after
        // studentDataId.
        Observable<ApiResult<BaseListData<Eyesight>>> observable = apiService.getEysSightList(
                "/v1/app/campus/parent/getChildrenVisionDataList",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("studentDataId", studentId)
                        .add("pageRows", "20")
                        .setPath("/v1/app/campus/parent/getChildrenVisionDataList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<Eyesight>>>io_main());

        return observable;
    }

    //实时环境指数
    public Observable<ApiResult<List<ChartItem>>> getEnvironIndex(String studentId, String date, int type) {
        // There is no fallback for an empty date here: "" + date turns a null into the text
        // "null", and type is sent as text alongside it.
        Observable<ApiResult<List<ChartItem>>> observable = apiService.getEnvironIndex(
                "/v1/app/campus/parent/getClassRoomHealthDataByDate",
                new HetParamsMerge().add("date", "" + date)
                        .add("studentDataId", studentId)
                        .add("type", "" + type)
                        .setPath("/v1/app/campus/parent/getClassRoomHealthDataByDate")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<ChartItem>>>io_main());

        return observable;
    }

    /**
     * 获取睡眠报告有日期列表
     */
    public Observable<ApiResult<List<TimeDate>>> getSleepHasDate(String relateDeviceIds, String dataTime) {
        // Uses a csleep path instead of the campus parent paths. relateDeviceIds is one string
        // sent as given, and "" + turns a null into "null".
        Observable<ApiResult<List<TimeDate>>> observable = apiService.getSleepHasDate(
                "/v1/app/csleep/summary/getMonthDateList",
                new HetParamsMerge().add("relateDeviceIds", "" + relateDeviceIds)
                        .add("dataTime", dataTime)
                        .setPath("/v1/app/csleep/summary/getMonthDateList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<TimeDate>>>io_main());
        return observable;
    }


    /**
     * 获取sleep数据
     *
     * @param relateDeviceIdStr 设备id
     * @param sleepDate         获取睡眠数据日期
     */
    public Observable<ApiResult<SleepChartData>> getSleepData(String relateDeviceIdStr, String sleepDate, int type) {
        // getSleepData and getSleepReport send the same three fields, with type becoming queryFlag
        // as text (0 becomes "0"). Only the path and the result type differ.
        Observable<ApiResult<SleepChartData>> observable = apiService.getSleepData(
                "/v1/app/csleep/summary/getDayReportTotal",
                new HetParamsMerge().add("relateDeviceIds", "" + relateDeviceIdStr)
                        .add("dataTime", sleepDate)
                        .add("queryFlag", "" + type)
                        .setPath("/v1/app/csleep/summary/getDayReportTotal")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<SleepChartData>>io_main());

        return observable;
    }


    /**
     * 获取睡眠报告
     *
     * @param relateDeviceIdStr 设备id
     * @param sleepDate         获取睡眠数据日期
     */
    public Observable<ApiResult<SleepReportData>> getSleepReport(String relateDeviceIdStr, String sleepDate, int type) {
        // Same fields as getSleepData; the reply decodes to SleepReportData instead of
        // SleepChartData.
        Observable<ApiResult<SleepReportData>> observable = apiService.getSleepReport(
                "/v1/app/csleep/summary/getDayGradeReport",
                new HetParamsMerge().add("relateDeviceIds", "" + relateDeviceIdStr)
                        .add("dataTime", sleepDate)
                        .add("queryFlag", "" + type)
                        .setPath("/v1/app/csleep/summary/getDayGradeReport")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<SleepReportData>>io_main());

        return observable;
    }

    //健康成长曲线
    public Observable<ApiResult<BaseListData<TrendBean>>> getHealthGrowth(String studentId, int pageIndex) {

        //功能说明：根据学生id获取学生成长曲线数据列表（分页）
        Observable<ApiResult<BaseListData<TrendBean>>> observable = apiService.getHealthGrowth(
                "/v1/app/campus/parent/getHealthGrowth",
                new HetParamsMerge().add("studentDataId", "" + studentId)
                        .add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .setPath("/v1/app/campus/parent/getHealthGrowth")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<TrendBean>>>io_main());

        // Returns pages of twenty TrendBean rows. studentDataId is built with "" +, so a null id
        // is sent as the text "null".
        return observable;

    }

    //获取孩子bmi base
    public Observable<ApiResult<List<BmiStandardBean>>> getBmi(int type) {
        // The only request in this class without studentDataId: type alone selects the list that
        // comes back.
        Observable<ApiResult<List<BmiStandardBean>>> observable = apiService.getBmi(
                "/v1/app/campus/parent/getBmi",
                new HetParamsMerge().add("type", "" + type)
                        .setPath("/v1/app/campus/parent/getBmi")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<BmiStandardBean>>>io_main());

        return observable;
    }

    //安全接送
    public Observable<ApiResult<BaseListData<PajsBean>>> getSafePick(String studentId, int pageIndex, String month) {
        // month is forwarded as text with no format check. As with the other paged calls, each
        // page holds twenty rows.
        Observable<ApiResult<BaseListData<PajsBean>>> observable = apiService.getSafePick(
                "/v1/app/campus/parent/getSafePick",
                new HetParamsMerge().add("studentDataId", "" + studentId)
                        .add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .add("month", "" + month)
                        .setPath("/v1/app/campus/parent/getSafePick")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<PajsBean>>>io_main());

        return observable;
    }

    //帮助列表
    public Observable<ApiResult<BaseListData<HelpBean>>> getHelpList(int pageIndex) {
        // Needs no student: only pageIndex and the fixed pageRows of 20 are sent.
        Observable<ApiResult<BaseListData<HelpBean>>> observable = apiService.getHelpList(
                "/v1/app/cms//help/getHelpList",
                new HetParamsMerge().add("pageIndex", "" + pageIndex)
                        .add("pageRows", "20")
                        .setPath("/v1/app/cms//help/getHelpList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<BaseListData<HelpBean>>>io_main());

        return observable;
    }

    /**
     * 获取体温列表
     *
     * @param dateType 日期类型
     */
    public Observable<ApiResult<List<TempBean>>> getTempListByDateType(int dateType, String studentId) {
        // A TreeMap keeps its keys sorted, so iterating it yields dateType before studentDataId.
        // The whole map is then merged with one addMap call instead of chained add calls.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("dateType", "" + dateType);
        // TreeMap accepts null values, so a null studentId reaches addMap unchanged.
        treeMap.put("studentDataId", studentId);
        Observable<ApiResult<List<TempBean>>> observable = apiService.getTempListByDateType(
                "/v1/app/campus/parent/getTempListByDateType",
                new HetParamsMerge().addMap(treeMap)
                        .setPath("/v1/app/campus/parent/getTempListByDateType")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<TempBean>>>io_main());

        return observable;
    }

}
