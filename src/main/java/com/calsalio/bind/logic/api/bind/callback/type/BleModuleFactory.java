package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A BLE module: initBle prepares scanning for the product (false when it cannot), startConfig scans, connect
 * links the chosen device.
 */
public interface BleModuleFactory<T> extends BaseFactory {
    boolean initBle(T device, IDeviceDiscover<T> callback, Context context) throws Exception;

    void connect(IBindStatusCallback<T> callback, T device);
}
