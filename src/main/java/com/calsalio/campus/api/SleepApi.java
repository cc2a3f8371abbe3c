package com.calsalio.campus.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.bean.response.TimeDate;

import java.util.List;

import rx.Observable;

/** The days of a month that a sleep device has reports for. */
public class SleepApi {
    private static final String PATH = "/v1/app/csleep/summary/getMonthDateList";
    private static SleepApi instance;
    private final SleepApiServce apiService;

    private SleepApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SleepApiServce.class);
    }

    public static synchronized SleepApi getInstance() {
        if (instance == null) {
            instance = new SleepApi();
        }
        return instance;
    }

    /** day is "yyyy-MM-dd": the month it falls in is asked. */
    public Observable<ApiResult<List<TimeDate>>> getSleepDateDay(String deviceId, String day) {
        return apiService.getSleepDateDay(PATH,
                new HetParamsMerge().add("relateDeviceIds", deviceId)
                        .add("dataTime", day)
                        .setPath(PATH)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<List<TimeDate>>>io_main());
    }
}
