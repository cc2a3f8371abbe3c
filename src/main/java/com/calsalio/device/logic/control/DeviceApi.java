package com.calsalio.device.logic.control;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sharing a device with other users: list them, share with one more, take one off. The replies
 * reach the subscriber whole (code and msg included) on the main thread, so the screen decides
 * what a non-zero code means; only network failures reach onError.
 */
public class DeviceApi {

    private static DeviceApi api;
    private DeviceControlApi apiService;

    private DeviceApi() {
    }

    /**
     * The one instance; its service is made anew on each call, so a changed server setting applies.
     */
    public static DeviceApi getApi() {
        if (api == null) {
            synchronized (DeviceApi.class) {
                if (api == null) {
                    api = new DeviceApi();
                }
            }
        }
        api.apiService = RetrofitManager.getRetrofit(new OkHttpTag(DeviceApi.class.getName())).create(DeviceControlApi.class);
        return api;
    }

    /**
     * The users the device is shared with (not its owner).
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        return on(apiService.getDeviceAuthUser(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()));
    }

    /**
     * Stops sharing the device with the user.
     */
    public Observable<ApiResult> del(String userId, String deviceId) {
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        return on(apiService.del(path, new HetParamsMerge()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()));
    }

    /**
     * Shares the device with the user whose account (phone number or e-mail) is given.
     */
    public Observable<ApiResult> invite(String deviceId, String account) {
        String path = DeviceBizConfigPath.DeviceControl.INVITE;
        return on(apiService.invite(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("account", account)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams()));
    }

    private static <T> Observable<T> on(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
