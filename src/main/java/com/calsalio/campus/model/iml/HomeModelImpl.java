/*
 * Builds the home-page requests of the campus parent app: health and analysis data, classroom
 * environment, bound devices, push binding, advertisements, index charts, messages and tasks. Each
 * method fills a HetParamsMerge with its parameters and the same path it passes to the
 * HomeAPIService call, asks for https, an access token and a timestamp, and composes the result
 * with RxSchedulers.io_main(). Signing is off in every request except unBindPush. All methods but
 * one return the Observable unsubscribed, so the caller decides when the request runs. The
 * exception is getGrowHealthIndex with a listener: it subscribes itself, delivers the reply to
 * that listener and hands back a cached copy. No request state is kept between calls.
 */
package com.calsalio.campus.model.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.HomeAPIService;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.AttendenecAndHealthDataBean;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.EnvironIndex;
import com.calsalio.campus.bean.EnvironmentDataBean;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.InterestDataBean;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.WindowPageBean;
import com.calsalio.campus.model.listener.onBaseResultListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.functions.Action1;

public class HomeModelImpl {
    Gson gson = new Gson();
    /**
     * One service for every request of this class; its OkHttpTag carries the class name.
     */
    private HomeAPIService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(HomeAPIService.class);

    /**
     * 获取三种疾病运动情况
     * studentDataId为空时不带学生参数构建请求
     *
     * @param studentDataId
     * @param resultListener
     */
    public Observable<ApiResult<HomeHealthInfo>> getGrowHealthIndex(String studentDataId, final onBaseResultListener<HomeHealthInfo> resultListener) {

        // The reply goes to resultListener; the Observable returned replays it.
        Observable<ApiResult<HomeHealthInfo>> reply;
        // A null or empty studentDataId sends the request without that parameter instead of with
        // an empty value.
        if (TextUtils.isEmpty(studentDataId)) {
            reply = getGrowHealthIndex(resultListener);
        } else {
            // This branch's Observable carries the given studentDataId.
            reply = apiService.getGrowHealthIndex(
                    "/v1/app/campus/parent/getChildrenHealthData",
                    new HetParamsMerge()
                            .add("studentDataId", studentDataId)
                            .setPath("/v1/app/campus/parent/getChildrenHealthData")
                            .isHttps(true)
                            .sign(false)
                            .accessToken(true)
                            .timeStamp(true)
                            .getParams()
            )
                    .compose(RxSchedulers.<ApiResult<HomeHealthInfo>>io_main());

        }
        // cache() lets the subscription below and any later subscription by the caller share one
        // request: the reply is fetched once and replayed, so subscribing to the returned
        // Observable does not send the request again.
        reply = reply.cache();
        // Subscribing here starts the request at once, whether or not the caller ever uses the
        // returned Observable.
        reply.subscribe(new Action1<ApiResult<HomeHealthInfo>>() {
            @Override
            public void call(ApiResult<HomeHealthInfo> result) {
                // Only result.getData() is passed on; the ApiResult's own code is not inspected on
                // this path.
                resultListener.onSuccess(result.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Errors of type ApiException keep their own code; any other throwable reports -1,
                // and both pass on the throwable's message.
                resultListener.onError(e instanceof ApiException ? ((ApiException) e).getCode() : -1, e.getMessage());
            }
        });
        return reply;
    }

    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * 获取学生分析数据
     *
     * @param studentDataId
     * @return
     */
    public Observable<ApiResult<RadarBean>> studentAnalysis(String studentDataId) {

        // Returns the student's radar analysis from the warehouse endpoint, unsubscribed.
        return apiService.studentAnalysis(
                "/v1/app/campus/warehouse/studentAnalysis",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .setPath("/v1/app/campus/warehouse/studentAnalysis")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<RadarBean>>io_main());


    }

    /**
     * Sends the same request as the listener overload's non-empty branch, but neither subscribes
     * nor caches, and adds studentDataId as given with no empty check.
     */
    public Observable<ApiResult<HomeHealthInfo>> getGrowHealthIndex(String studentDataId) {
        return apiService.getGrowHealthIndex(
                "/v1/app/campus/parent/getChildrenHealthData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .setPath("/v1/app/campus/parent/getChildrenHealthData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<HomeHealthInfo>>io_main());
    }

    /**
     * 获取生长健康指标
     *
     * @param resultListener
     */
    private Observable<ApiResult<HomeHealthInfo>> getGrowHealthIndex(final onBaseResultListener<HomeHealthInfo> resultListener) {
        // Called by the listener overload when studentDataId is empty: same path, with no
        // studentDataId parameter, returned unsubscribed so the overload can cache and subscribe
        // to it.
        return apiService.getGrowHealthIndex(
                "/v1/app/campus/parent/getChildrenHealthData",
                new HetParamsMerge()
                        .setPath("/v1/app/campus/parent/getChildrenHealthData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<HomeHealthInfo>>io_main());
    }

    /**
     * 获取绑定的设备
     *
     * @param studentDataId
     * @param baseResultListener
     * @return
     */
    public Observable<ApiResult<String>> getBindDeviceId(String studentDataId, final onBaseResultListener<String> baseResultListener) {
        // Sends studentDataId to the bind-device-id endpoint; the reply's data is a String, and
        // only the caller's subscription receives it.
        return apiService.getBindDeviceId(
                "/v1/app/campus/parent/getBindDeviceId",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .setPath("/v1/app/campus/parent/getBindDeviceId")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取教室环境指标
     *
     * @param studentDataId
     * @return
     */
    public Observable<ApiResult<EnvironIndex>> getRomeEnvironIndex(String studentDataId) {
        Map<String, String> params = new TreeMap<>();
        params.put("studentDataId", studentDataId);

        // Classroom environment request keyed by the given studentDataId, returned unsubscribed.
        return apiService.getRomeEnvironIndex(
                "/v1/app/campus/parent/getChildrenClassRoomHealthData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId)
                        .setPath("/v1/app/campus/parent/getChildrenClassRoomHealthData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<EnvironIndex>>io_main());
    }

    /**
     * Sends the same request as DeviceModelImpl.getBindedDevices: first page, twenty rows, appType
     * 1.
     */
    public Observable<ApiResult<List<Device>>> getBindedDevices() {
        return apiService.getBindedDevices(
                "/v1/app/campus/parent/getBind",
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("pageRows", "20")
                        .add("pageIndex", "1")
                        .setPath("/v1/app/campus/parent/getBind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<Device>>>io_main());
    }

    /**
     * APP与系统消息绑定
     *
     * @return
     */
    public Observable<ApiResult<String>> bindPush(String registrationID) {
        // Sends registrationID as deviceId together with the fixed deviceType and pushPattern
        // values; the caller subscribes to send it.
        return apiService.JPushBind(
                "/v1/push/bind",
                new HetParamsMerge()
                        .add("deviceType", "3")
                        .add("pushPattern", "2")
                        .add("deviceId", registrationID)
                        .setPath("/v1/push/bind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * app用户解绑推送
     *
     * @return
     */
    public Observable<ApiResult<String>> unBindPush() {
        // The only request here built with sign(true); it adds no parameters of its own.
        return apiService.JPushUnBind(
                "/v1/push/unbind",
                new HetParamsMerge()
                        .setPath("/v1/push/unbind")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取广告信息
     *
     * @param advId
     * @return
     */
    public Observable<ApiResult<Advertise>> getAdvertise(int advId) {
        // advId is sent as its decimal string; for example, 7 becomes "7".
        return apiService.getAdvertise(
                "/v1/app/manage/common/adv/getAdv",
                new HetParamsMerge()
                        .add("advId", advId + "")
                        .setPath("/v1/app/manage/common/adv/getAdv")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<Advertise>>io_main());
    }

    /**
     * 获取首页兴趣图数据
     *
     * @param studentDataId
     * @param date
     * @return
     */
    public Observable<ApiResult<InterestDataBean>> getInterestData(int studentDataId, String date) {
        // Like the three index requests after it, this takes studentDataId as an int, sends it as
        // a string and passes the caller's date string unchanged; no date format is checked here.
        return apiService.getInterestData(
                "/v1/app/campus/index/getInterestData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .add("date", date)
                        .setPath("/v1/app/campus/index/getInterestData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<InterestDataBean>>io_main());
    }

    /**
     * 首页获取考勤与生理结构
     *
     * @param studentDataId
     * @param date
     * @return
     */
    public Observable<ApiResult<AttendenecAndHealthDataBean>> getAttendenceAndHealthData(int studentDataId, String date) {
        // Sends the same studentDataId and date pair as getInterestData, to the attendance and
        // health endpoint.
        return apiService.getAttendenceAndHealthData(
                "/v1/app/campus/index/getAttendenceAndHealthData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .add("date", date)
                        .setPath("/v1/app/campus/index/getAttendenceAndHealthData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<AttendenecAndHealthDataBean>>io_main());
    }

    /**
     * 菜谱数据
     * <p/>
     * 首页获得供餐数据
     *
     * @param studentDataId
     * @param date
     * @return
     */
    public Observable<ApiResult<List<RecipeDataBean>>> getIndexRecipeData(int studentDataId, String date) {
        // The reply's data is a list of recipe entries for the given student and date.
        return apiService.getIndexRecipeData(
                "/v1/app/campus/index/getRecipeData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .add("date", date)
                        .setPath("/v1/app/campus/index/getRecipeData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<RecipeDataBean>>>io_main());
    }

    /**
     * 获取环境数据
     *
     * @param studentDataId
     * @param date
     * @return
     */
    public Observable<ApiResult<EnvironmentDataBean>> getEnvironmentData(int studentDataId, String date) {
        // Environment data for the given student and date, returned unsubscribed.
        return apiService.getEnvironmentData(
                "/v1/app/campus/index/getEnvironmentData",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .add("date", date)
                        .setPath("/v1/app/campus/index/getEnvironmentData")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<EnvironmentDataBean>>io_main());
    }

    /**
     * 获取消息列表
     *
     * @param studentDataId
     * @return
     */
    public Observable<ApiResult<List<WindowPageBean>>> getWindowPageList(int studentDataId) {
        // Lists a student's message pages; setWindowPageCount then reports one of them by its
        // dataId.
        return apiService.getWindowPageList(
                "/v1/app/campus/windowPage/getWindowPageList",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .setPath("/v1/app/campus/windowPage/getWindowPageList")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<WindowPageBean>>>io_main());
    }

    /**
     * 查看一条消息
     *
     * @param dataId
     * @return
     */
    public Observable<ApiResult<List<WindowPageBean>>> setWindowPageCount(int dataId) {
        // Sends the viewed message's dataId; the reply is typed as a list of WindowPageBean, like
        // getWindowPageList's.
        return apiService.setWindowPageCount(
                "/v1/app/campus/windowPage/setWindowPageCount",
                new HetParamsMerge()
                        .add("dataId", dataId + "")
                        .setPath("/v1/app/campus/windowPage/setWindowPageCount")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<WindowPageBean>>>io_main());
    }

    /**
     * 首页获取任务
     *
     * @param studentDataId
     * @return
     */
    public Observable<ApiResult<HomeTaskBean>> homeShow(int studentDataId) {
        // Home-page tasks for the student; completePassiveTask reports one of them by its
        // studentTaskId.
        return apiService.homeShow(
                "/v1/app/campus/task/homeShow",
                new HetParamsMerge()
                        .add("studentDataId", studentDataId + "")
                        .setPath("/v1/app/campus/task/homeShow")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<HomeTaskBean>>io_main());
    }

    /**
     * 完成被动任务
     *
     * @param studentTaskId
     * @return
     */
    public Observable<ApiResult<String>> completePassiveTask(String studentTaskId) {
        // studentTaskId is already a String, so appending "" changes nothing except that a null
        // becomes the text "null".
        return apiService.completePassiveTask(
                "/v1/app/campus/task/completePassiveTask",
                new HetParamsMerge()
                        .add("studentTaskId", studentTaskId + "")
                        .setPath("/v1/app/campus/task/completePassiveTask")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

}
