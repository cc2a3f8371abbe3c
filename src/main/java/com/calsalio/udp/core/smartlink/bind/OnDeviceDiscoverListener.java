package com.calsalio.udp.core.smartlink.bind;

/**
 * Told of each device that announces itself on the phone's network.
 */
public interface OnDeviceDiscoverListener<T> {
    void onDiscover(T device);
}
