package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A module binding devices in AP mode: init with the product, the discover callback and the router
 * (SSidInfoBean as o), startConfig scans for the device's hotspot, switchRouter moves the chosen device onto
 * the router, release undoes init.
 */
public interface ApModuleFactory<T> extends BaseFactory {
    boolean init(T device, IDeviceDiscover<T> callback, Context context, Object o) throws Exception;

    void switchRouter(IBindStatusCallback<T> callback, T device);

    void release();
}
