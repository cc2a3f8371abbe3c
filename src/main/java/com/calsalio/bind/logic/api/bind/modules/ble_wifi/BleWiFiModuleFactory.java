package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A module that finds a device over BLE and gives it the router (o, an SSidInfoBean) to join Wi-Fi.
 */
public interface BleWiFiModuleFactory<T> extends BaseFactory {
    boolean initBle(T device, IDeviceDiscover<T> callback, Context context, Object o) throws Exception;

    void connect(IBindStatusCallback<T> callback, T device);
}
