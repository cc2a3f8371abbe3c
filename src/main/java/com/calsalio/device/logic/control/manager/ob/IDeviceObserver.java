package com.calsalio.device.logic.control.manager.ob;

/**
 * Watches one Wi-Fi device (DeviceObservable): told when it goes on or off line and when its
 * configuration, run or error data arrive. The device is named by its MAC address, matched
 * without regard to letter case.
 */
public interface IDeviceObserver {

    /** The MAC address of the device watched; events of other devices are not delivered. */
    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean online, String mac);

    void onConfigReceive(byte[] data, String cmd);

    void onRunReceive(byte[] data, String cmd);

    void onErrorReceive(byte[] data, String cmd);
}
