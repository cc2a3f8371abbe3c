package com.calsalio.bind.logic.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The binding's cloud calls, all paths in one place (stub server: stubs/server/java/server/DeviceBindApi.java):
 * <ul>
 * <li>{@value #GET_VALUE_FOR_KEY} key → ParamValueBean: a configuration value, e.g. the hotspot password of a
 * radio cast name;</li>
 * <li>{@value #BIND_DEVICE} productId, deviceMac, [imei] → BindSucessBean{deviceId, userKey}: binds the device to
 * the signed-in user;</li>
 * <li>{@value #GET_ALL_DEVICE_DATA} → DeviceAllDataBean: the bindable products by device type.</li>
 * </ul>
 */
public class ApiBind {
    public static final String GET_VALUE_FOR_KEY = "/v1/device/bind/getValueForKey";
    public static final String BIND_DEVICE = "/v1/device/bind/bindDevice";
    public static final String GET_ALL_DEVICE_DATA = "/v1/device/bind/getAllDeviceData";

    private static ApiBind instance;
    private final ApiBindService api;

    private ApiBind() {
        api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiBindService.class);
    }

    public static synchronized ApiBind getInstance() {
        if (instance == null) {
            instance = new ApiBind();
        }
        return instance;
    }

    /** The value stored under key; a reply code other than 0 arrives as an error. */
    public Observable<ParamValueBean> getValueForKey(String key) {
        return api.getValueForKey(GET_VALUE_FOR_KEY, new HetParamsMerge()
                .add("key", key)
                .setPath(GET_VALUE_FOR_KEY)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ParamValueBean>_io_main());
    }

    /** The whole reply, whatever its code, so the caller can report the cloud's refusal. */
    public Observable<ApiResult<BindSucessBean>> bindDevice(int productId, String deviceMac, String imei) {
        return api.bindDevice(BIND_DEVICE, new HetParamsMerge()
                .add("productId", String.valueOf(productId))
                .add("deviceMac", deviceMac)
                .add("imei", imei)
                .setPath(BIND_DEVICE)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DeviceAllDataBean> getAllDeviceData() {
        return api.getAllDeviceData(GET_ALL_DEVICE_DATA, new HetParamsMerge()
                .setPath(GET_ALL_DEVICE_DATA)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<DeviceAllDataBean>_io_main());
    }
}
