/*
 * Calls the mattress and sleep-device endpoints and pushes each reply to an onBaseResultListener
 * as well as returning it. Each public request method builds its request and hands it to deliver,
 * which caches the Observable, subscribes once to fire the call, and forwards the data or the
 * error to the callback. The caller gets the cached Observable back and can subscribe again
 * without a second request. Only getRunData converts its reply, turning a map of readings into a
 * one-element Mattress list through the date-aware Gson, while createHeart makes local heart
 * samples from its own counter without any request.
 */
package com.calsalio.campus.model.iml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.api.MattressApiService;
import com.calsalio.campus.bean.Mattress;
import com.calsalio.campus.bean.MattressHistory;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.response.MPowser;
import com.calsalio.campus.model.listener.onBaseResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MattressModeImpl {
    private volatile long mDataTimeStamp = 0;
    private final Object lock = new Object();

    /**
     * Used only by getRunData's conversion. The pattern applies to any Date fields that Gson
     * writes or reads for Mattress.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    int heartSampleCount = 0;
    /**
     * Each call returns ten samples counting down from 100 - heartSampleCount and then adds ten to
     * the counter. The first call gives 100..91, the second 90..81 and the fifth 60..51; once the
     * counter reaches 50, every later call returns an empty list.
     */
    List<Mattress> createHeart() {
        List<Mattress> heartSampleList = new ArrayList<>();
        // The counter only steps through 0, 10, 20, 30, 40 and 50, so this equality test is enough
        // to stop after five batches.
        if (heartSampleCount == 50) {
            return heartSampleList;
        }
        for (int i = 0; i < 10; i++) {
            Mattress mattress = new Mattress();
            // For heartSampleCount 20 and i 3, this gives (50 - 20) + 50 - 3 = 77.
            mattress.HeartRate = (50 - heartSampleCount) + 50 - i;
            mattress.BreathRate = 100;
            mattress.TurnOverTimes = 0;
            heartSampleList.add(mattress);
        }
        heartSampleCount = heartSampleCount + 10;

        return heartSampleList;
    }

    private MattressApiService apiService;          // 接口对象

    public MattressModeImpl() {

        // Each instance gets its own MattressApiService, tagged with this class's name.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MattressApiService.class);
    }


    /**
     * 获取设备电量
     */
    public Observable<ApiResult<MPowser>> getPower(String deviceId, onBaseResultListener<MPowser> callback) {
        // Adds its own timestamp field in whole seconds on top of the timeStamp(true) setting.
        // Integer division drops the milliseconds, so 12,345 ms becomes "12".
        Observable<ApiResult<MPowser>> observable = apiService.getPower("/v1/device/data/get",
                new HetParamsMerge()
                        .setPath("/v1/device/data/get")
                        .add("timestamp", (System.currentTimeMillis() / 1000) + "")
                        .add("deviceId", deviceId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<MPowser>>io_main());
        // convert is null, so the MPowser data reaches the callback as it is.
        return deliver(observable, null, callback);


    }

    /**
     * 获取实时体动
     */
    public  Observable<ApiResult<HashMap<String, Long>>> getRunData(String deviceId, onBaseResultListener<List<Mattress>> callback) {
        // Same path as getPower, but the reply is decoded as a HashMap of String to Long readings.
        Observable<ApiResult<HashMap<String, Long>>> obserable = apiService.getRunData(
                "/v1/device/data/get",
                new HetParamsMerge()
                        .setPath("/v1/device/data/get")
                        .add("timestamp", (System.currentTimeMillis() / 1000) + "")
                        .add("deviceId", deviceId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<HashMap<String, Long>>>io_main());

        // The reading's keys are Mattress's field names: one sample a reply.
        return deliver(obserable, new Func1<HashMap<String, Long>, List<Mattress>>() {
            @Override
            public List<Mattress> call(HashMap<String, Long> reading) {
                List<Mattress> samples = new ArrayList<>();
                // Round-tripping through JSON lets Gson match each key to the Mattress field of
                // the same name, and keys with no matching field are skipped. A null reading
                // becomes a list holding one null.
                samples.add(gson.fromJson(gson.toJson(reading), Mattress.class));
                return samples;
            }
        }, callback);
    }


    /**
     * 查看曾经的的体动数据
     */
    public Observable<ApiResult<MattressHistory>> getDateHistoryMattressDataSet(final String date, final String deviceId, final onBaseResultListener<MattressHistory> callback) {
        // paramId and queryFlag are fixed at "0", and date goes out exactly as given.
        Observable<ApiResult<MattressHistory>> obserable = apiService.getDateHistoryMattressDataSet(
                "/v1/app/csleep/sleepDevice/getDetailData",
                new HetParamsMerge()
                        .setPath("/v1/app/csleep/sleepDevice/getDetailData")
                        .add("timestamp", (System.currentTimeMillis() / 1000) + "")
                        .add("deviceId", deviceId)
                        .add("paramId", "0")
                        .add("date", date)
                        .add("queryFlag", "0")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<MattressHistory>>io_main());


        return deliver(obserable, null, callback);
    }

    /**
     * 获取睡眠状态
     */
    public Observable<ApiResult<SleepReportData.SleepReportItem>> getDeviceRealStatus(String deviceId, final onBaseResultListener<SleepReportData.SleepReportItem> callback) {
        // Unlike the other requests in this class, this one sends no timestamp field, only
        // deviceId.
        Observable<ApiResult<SleepReportData.SleepReportItem>> obserable = apiService.getDeviceRealStatus(
                "/v1/app/csleep/sleepDevice/getLastRawStatus",
                new HetParamsMerge()
                        .setPath("/v1/app/csleep/sleepDevice/getLastRawStatus")
                        .add("deviceId", deviceId)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<SleepReportData.SleepReportItem>>io_main());

        return deliver(obserable, null, callback);

    }

    /**
     * Sends the request once and hands its data (through convert, when given) or its error code and message to
     * the listener on the main thread; the Observable returned replays that same reply.
     */
    @SuppressWarnings("unchecked")
    private <T, R> Observable<ApiResult<T>> deliver(Observable<ApiResult<T>> request, final Func1<T, R> convert,
                                                    final onBaseResultListener<R> callback) {
        // cache() sends the request once, on the first subscription, and replays the same
        // ApiResult or error to later subscribers. Without it, the caller's own subscribe would
        // send a second request.
        Observable<ApiResult<T>> reply = request.cache();
        // Subscribing here starts the request at once, so the listener is called even if the
        // caller never subscribes. callback must not be null, or the success and error handlers
        // throw.
        reply.subscribe(new Action1<ApiResult<T>>() {
            @Override
            public void call(ApiResult<T> result) {
                // With no convert, the data is cast unchecked to R, so the listener's type must
                // match T, as it does in getPower, getDateHistoryMattressDataSet and
                // getDeviceRealStatus.
                callback.onSuccess(convert == null ? (R) result.getData() : convert.call(result.getData()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // An error that is not an ApiException gets code -1. The message is whatever
                // getMessage returns, which can be null.
                callback.onError(e instanceof ApiException ? ((ApiException) e).getCode() : -1, e.getMessage());
            }
        });
        return reply;
    }

}
