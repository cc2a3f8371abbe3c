/*
 * Fetches a student's water-drinking records, either the per-day counts for a month or the entries
 * of one day, and pushes the results to a single registered DataCallback instead of returning
 * them. Each public method subscribes straight away to a private Observable builder, which
 * assembles query parameters with HetParamsMerge and calls the Retrofit interface declared here.
 * The callback field is read only when a result arrives, so setDataCallback can be called before
 * or during a request, and a null callback drops the result. Failures are only logged, so the
 * callback hears nothing about errors.
 */
package com.calsalio.campus.model.iml;

import android.util.Log;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.WaterAtTimes;
import com.calsalio.campus.bean.WaterTimeOfDay;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Action1;

public class WaterModelImpl {
    private static final String TAG = WaterModelImpl.class.getCanonicalName();

    /**
     * Holds one listener at a time; a later setDataCallback replaces the earlier one even for
     * requests already in flight, because both subscribers read this field at delivery time.
     */
    private DataCallback mCallback;

    public interface DataCallback {
        void onWaterDayOfMonth(WaterAtTimes dataList);

        void onWaterTimeOfDay(WaterTimeOfDay dataList);
    }

    public void setDataCallback(DataCallback callback) {
        mCallback = callback;
    }

    private WaterApiService service;

    public WaterModelImpl() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(WaterApiService.class);
    }

    /**
     * Both endpoints are GET requests: the path fills {path}, and the merged parameters, including
     * any added by the flags, become the query string.
     */
    interface WaterApiService {
        @GET("{path}")
        Observable<ApiResult<WaterAtTimes>> getWaterDayOfMonth(@Path("path") String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<WaterTimeOfDay>> getWaterTimeOfDay(@Path("path") String path, @QueryMap Map<String, String> params);
    }


    /**
     * 获取本月饮水的记录
     *
     * @param studentID 学生ID
     * @param time      查询日期
     */
    private Observable<ApiResult<WaterAtTimes>> _getWaterDayOfMonth(String studentID, String time) {
        String path = "/v1/app/campus/waterDevice/getEveryDayCount";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);
        paramsMerge.add("studentDataId", studentID);
        // The date string is passed through as "cdate" unchanged; its format is not checked here.
        paramsMerge.add("cdate", time);
        return service.getWaterDayOfMonth(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<WaterAtTimes>>io_main());
    }

    /**
     * 查看某日饮水详情记录
     *
     * @param studentID 学生ID
     * @param time      查询日期
     * @param descFlag  排序标志
     */
    private Observable<ApiResult<WaterTimeOfDay>> _getWaterTimeOfDay(String studentID, String time, String descFlag) {
        String path = "/v1/app/campus/waterDevice/getCurrentDayWater";
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);
        paramsMerge.add("studentDataId", studentID);
        paramsMerge.add("cdate", time);
        paramsMerge.add("descFlag", descFlag);
        return service.getWaterTimeOfDay(path, paramsMerge.getParams()).compose(RxSchedulers.<ApiResult<WaterTimeOfDay>>io_main());
    }

    /**
     * Subscribing here starts the request at once; whatever getData returns, including null, is
     * handed to the callback.
     */
    public void getWaterDayOfMonth(String studentID, String time) {
        _getWaterDayOfMonth(studentID, time)
                .subscribe(new Action1<ApiResult<WaterAtTimes>>() {
                    @Override
                    public void call(ApiResult<WaterAtTimes> apiResult) {
                        if (null != mCallback) {
                            mCallback.onWaterDayOfMonth(apiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors stop here: the message and stack trace are logged under TAG and
                        // the callback is not called.
                        Log.e(TAG, "call: throwable msg: " + throwable.getMessage(), throwable);
                    }
                });
    }

    /**
     * Same flow as getWaterDayOfMonth; descFlag is passed through as given and controls the order
     * of the day's entries on the server.
     */
    public void getWaterTimeOfDay(String studentID, String time, String descFlag) {
        _getWaterTimeOfDay(studentID, time, descFlag)
                .subscribe(new Action1<ApiResult<WaterTimeOfDay>>() {
                    @Override
                    public void call(ApiResult<WaterTimeOfDay> apiResult) {
                        WaterTimeOfDay data = apiResult.getData();
                        if (null != mCallback) {
                            mCallback.onWaterTimeOfDay(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: throwable msg: " + throwable.getMessage(), throwable);
                    }
                });

    }

    // 默认 descFlag 为 "1"
    public void getWaterTimeOfDay(String studentID, String time) {
        getWaterTimeOfDay(studentID, time, "1");
    }

}
