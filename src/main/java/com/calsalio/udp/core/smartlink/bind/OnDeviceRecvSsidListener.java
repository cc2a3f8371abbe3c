package com.calsalio.udp.core.smartlink.bind;

/**
 * Told when a device in AP mode confirms (0x8200) that it received the router's SSID and password (0x8100).
 */
public interface OnDeviceRecvSsidListener<T> {
    void onResult(T data);
}
