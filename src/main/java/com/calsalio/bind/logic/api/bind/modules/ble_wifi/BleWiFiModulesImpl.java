package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The BLE Wi-Fi module (id 64): devices are found with BleModulesImpl's BLE scan. The device protocol that
 * carries the router's SSID and password over BLE is not part of this program, so connect reports failure.
 */
public class BleWiFiModulesImpl implements BleWiFiModuleFactory<DeviceProductBean> {

    public static final int MODULE_ID = 64;

    private final BleModulesImpl ble = new BleModulesImpl();

    public static BleWiFiModulesImpl initialize(Context context) {
        return new BleWiFiModulesImpl();
    }

    @Override
    public boolean initBle(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> callback, Context context, Object o) throws Exception {
        return ble.initBle(device, callback, context);
    }

    @Override
    public void connect(IBindStatusCallback<DeviceProductBean> callback, DeviceProductBean device) {
        ble.stopConfig();
        callback.onFailed(new UnsupportedOperationException("sending the router to a BLE Wi-Fi device is not available"));
    }

    @Override
    public void startConfig() throws Exception {
        ble.startConfig();
    }

    @Override
    public void stopConfig() {
        ble.stopConfig();
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
