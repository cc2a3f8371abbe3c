package com.calsalio.device.logic.detail;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDevicePresenter;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;

import java.util.List;

import rx.Observable;

/**
 * The device detail screens: Model (cloud calls, DeviceDetailModel), View (the screen) and
 * Presenter (DeviceDetailPresent, the firmware upgrade).
 */
public interface DeviceDetailContract {

    interface Model {
        Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId);

        Observable<ApiResult> update(String deviceId, String deviceName, String roomId);

        Observable<ApiResult> unbind(String deviceId);

        Observable<ApiResult> unsharebind(String deviceId, String shareUserId);

        Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId);

        Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId);

        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId);

        /** Tells the cloud the device now runs the firmware version deviceVersionId. */
        Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId);

        Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);

        Observable<ApiResult<String>> addRoom(String roomName, String houseId);

        Observable<ApiResult<String>> deleteRoom(String roomId);
    }

    interface View {
    }

    abstract class Presenter extends BaseDevicePresenter<Model, View> {

        /**
         * Picks how the device's module is upgraded and ties it to the screen; throws when the
         * module cannot be upgraded from the phone.
         */
        public abstract void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, int moduleId) throws Exception;

        /**
         * Starts upgrading the device to the firmware offered; throws when the offer has no file
         * this module can send.
         */
        public abstract void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) throws Exception;

        /** Stops a running upgrade and frees its link; nothing happens when none runs. */
        public abstract void stopUpgrade();
    }
}
