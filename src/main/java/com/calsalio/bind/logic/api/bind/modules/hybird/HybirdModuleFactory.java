package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.BaseFactory;

/**
 * A module that is given the router like a Wi-Fi module and, when the device shows up as a hotspot, binds it in
 * AP mode (isAp() then true). Not a WiFiModuleFactory: ModuleManager treats the two apart.
 */
public interface HybirdModuleFactory<T> extends BaseFactory {
    void setSSID(String ssid);

    void setSSIDPassword(String pass);

    boolean init(T device, IDeviceDiscover<T> callback, Context context, Object o) throws Exception;

    boolean isAp();

    void release();
}
