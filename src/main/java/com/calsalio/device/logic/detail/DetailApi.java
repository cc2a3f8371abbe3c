/*
 * Builds device, firmware and room HTTP requests on a Retrofit service and returns them as RxJava
 * Observables. One shared instance is created lazily, but each getApi call rebuilds its service
 * through RetrofitManager, tagged with this class's name. Every request method assembles its
 * parameters with HetParamsMerge, setting the endpoint path and the HTTPS, signing, access token
 * and timestamp options, then applies an RxSchedulers transformer before returning the Observable.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

public class DetailApi {

    /**
     * Shared instance, created once under the class lock by getApi.
     */
    private static DetailApi api;
    /**
     * Set only by createapi, which only getApi calls; every request method goes through this
     * service.
     */
    private DeviceDetailApi apiService;

    /**
     * Builds a fresh service each time, tagging the client with this class's fully qualified name.
     */
    private void createapi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceDetailApi.class);
    }

    public static DetailApi getApi() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops a thread that waited on the lock from creating a second one.
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        // Runs on every call, not only the first, so callers get the same object but with a newly
        // created service each time.
        api.createapi();
        return api;

    }

    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        // Unlike most requests here this one is built with sign(false); version and appType are
        // fixed strings sent with every call.
        return apiService.getDeviceInfo("/v1/device/getDeviceInfo"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .add("version", "1.1")
                        .add("appType", "1")
                        .setPath("/v1/device/getDeviceInfo")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        // The path string appears twice, as the call's first argument and in setPath, so changing
        // an endpoint means changing both.
        return apiService.update("/v1/device/update"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .add("deviceName", deviceName)
                        .add("roomId", roomId)
                        .setPath("/v1/device/update")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(String deviceId) {
        return apiService.unbind("/v1/device/unbind"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .setPath("/v1/device/unbind")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unsharebind(String deviceId, String shareUserId) {
        // Posts only deviceId, to the path held in DeviceBizConfigPath.DeviceControl.DEL rather
        // than a literal.
        return apiService.del(DeviceBizConfigPath.DeviceControl.DEL
                , new HetParamsMerge().add("deviceId", deviceId)
                        .setPath(DeviceBizConfigPath.DeviceControl.DEL)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        return apiService.checkFirewareVerion("/v1/device/upgrade/check"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .setPath("/v1/device/upgrade/check")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // Goes through the service's checkFirewareVerion method with the confirm path as its first
        // argument, and uses io_main instead of the _io_main transformer the other methods apply.
        return apiService.checkFirewareVerion("/v1/device/upgrade/confirm"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .add("deviceVersionType", deviceVersionType)
                        .add("deviceVersionId", deviceVersionId)
                        .setPath("/v1/device/upgrade/confirm")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId, String deviceVersionType) {
        // Progress is looked up by deviceId together with deviceVersionType.
        return apiService.firewareUpdateProgress("/v1/device/upgrade/progress"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .add("deviceVersionType", deviceVersionType)
                        .setPath("/v1/device/upgrade/progress")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        return apiService.firewareConfirmSuccess("/v1/device/upgrade/confirmSuccess"
                , new HetParamsMerge().add("deviceId", deviceId)
                        .add("deviceVersionId", deviceVersionId)
                        .setPath("/v1/device/upgrade/confirmSuccess")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<List<RoomBean>> getRoomList(String familyId, String houseId) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // Optional filters: a null or empty familyId or houseId is left out, so getRoomList(null,
        // "h1") sends only houseId.
        if (!TextUtils.isEmpty(familyId))
            hetParamsMerge.add("familyId", familyId);
        if (!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId", houseId);
        // Room listing is unsigned like getDeviceInfo, whereas adding and deleting rooms are
        // signed.
        return apiService.getRoomList("/v1/user/room/list"
                , hetParamsMerge
                        .setPath("/v1/user/room/list")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }


    public Observable<String> addRoom(String roomName, String houseId) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // Same omission rule as getRoomList: an empty roomName or houseId is not sent at all
        // instead of being sent empty.
        if (!TextUtils.isEmpty(roomName))
            hetParamsMerge.add("roomName", roomName);
        if (!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId", houseId);
        return apiService.addRoom("/v1/user/room/add"
                , hetParamsMerge
                        .setPath("/v1/user/room/add")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> deleteRoom(String roomId) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // With a null or empty roomId the request carries no roomId parameter, only the options
        // set below.
        if (!TextUtils.isEmpty(roomId))
            hetParamsMerge.add("roomId", roomId);
        return apiService.deleteRoom("/v1/user/room/delete"
                , hetParamsMerge
                        .setPath("/v1/user/room/delete")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }


}
