package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * How one kind of device module is upgraded (e.g. ble.SingleUpgradeModule for Bluetooth devices).
 * The presenter P picks it, ties it to the screen with initUiUpgrade, starts it and releases it.
 */
public interface IModuleUpgradeFactory<P> {

    void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, P present);

    void startDeviceUpgrade(DeviceBean deviceInfo, FirmwareUpdateBean firewareUpdateBean);

    /** Frees what the upgrade holds (its Bluetooth link). */
    void release();
}
