/*
 * Supplies the same device, firmware and room requests as DetailApi to the device-detail
 * contract's model, calling the api service inherited from BaseRetrofit. Results stay wrapped in
 * ApiResult, and every method applies RxSchedulers.io_main. Firmware checking and room adding and
 * deleting first hand their endpoint path to the inherited setProgressMessage or needProgressBar,
 * then build parameters with HetParamsMerge much as DetailApi does, leaving out empty room
 * arguments.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.util.List;

import rx.Observable;

public class DeviceDetailModel extends BaseRetrofit<DeviceDetailApi> implements DeviceDetailContract.Model {

    @Override
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        // Unsigned request; version and appType are fixed strings, and the data arrives wrapped as
        // ApiResult of DeviceBean.
        return api.getDeviceInfo("/v1/device/getDeviceInfo", new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath("/v1/device/getDeviceInfo")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult> update(String deviceId, String deviceName, String roomId) {
        // Signed request that sends all three arguments as given, with no empty-value filtering.
        return api.update("/v1/device/update", new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceName", deviceName)
                .add("roomId", roomId)
                .setPath("/v1/device/update")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult> unbind(String deviceId) {
        return api.unbind("/v1/device/unbind", new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath("/v1/device/unbind")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult> unsharebind(String deviceId, String shareUserId) {
        // Only deviceId is posted, to the path held in DeviceBizConfigPath.DeviceControl.DEL.
        return api.del(DeviceBizConfigPath.DeviceControl.DEL, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(DeviceBizConfigPath.DeviceControl.DEL)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
        // Runs before the request is built, passing a null first argument, the progress text and
        // the same path string the request uses.
        setProgressMessage(null,"正在查询固件版本...", "/v1/device/upgrade/check");
        return api.checkFirewareVerion("/v1/device/upgrade/check", new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath("/v1/device/upgrade/check")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // Shares the service's checkFirewareVerion method, with the confirm path as first
        // argument, as DetailApi.confirmUpdate does.
        return api.checkFirewareVerion("/v1/device/upgrade/confirm", new HetParamsMerge()
                .add("deviceId", deviceId)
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

    @Override
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {
        // Sends deviceVersionId, whereas DetailApi.firewareUpdateProgress sends deviceVersionType
        // to the same path.
        return api.firewareUpdateProgress("/v1/device/upgrade/progress", new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath("/v1/device/upgrade/progress")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        // The path is given both as the call's first argument and to setPath, so both must change
        // together.
        return api.firewareConfirmSuccess("/v1/device/upgrade/confirmSuccess", new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath("/v1/device/upgrade/confirmSuccess")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
        HetParamsMerge hetParamsMerge=new HetParamsMerge();
        // Null or empty familyId and houseId are left out; with both empty the request carries
        // only the options set below.
        if(!TextUtils.isEmpty(familyId))
            hetParamsMerge.add("familyId",familyId);
        if(!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId",houseId);
        return api.getRoomList("/v1/user/room/list", hetParamsMerge
                .setPath("/v1/user/room/list")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    @Override
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
        // The endpoint path goes to the inherited needProgressBar before the request is built;
        // deleteRoom does the same with its own path.
        needProgressBar("/v1/user/room/add");
        HetParamsMerge hetParamsMerge=new HetParamsMerge();
        if(!TextUtils.isEmpty(roomName))
            hetParamsMerge.add("roomName",roomName);
        if(!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId",houseId);
        return api.addRoom("/v1/user/room/add", hetParamsMerge
                .setPath("/v1/user/room/add")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<String>> deleteRoom(String roomId) {
        needProgressBar("/v1/user/room/delete");
        HetParamsMerge hetParamsMerge=new HetParamsMerge();
        // A null or empty roomId is not sent, so the delete request then goes out without it.
        if(!TextUtils.isEmpty(roomId))
            hetParamsMerge.add("roomId",roomId);
        return api.deleteRoom("/v1/user/room/delete", hetParamsMerge
                .setPath("/v1/user/room/delete")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


}
