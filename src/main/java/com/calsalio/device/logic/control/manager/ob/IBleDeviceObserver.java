package com.calsalio.device.logic.control.manager.ob;

/**
 * Watches one Bluetooth device (DeviceObservable): its link (on/off line, reconnect, ready to
 * talk), the data and errors it sends and its battery level. The device is named by its MAC
 * address; the callbacks that take an address get this observer's own form of it.
 */
public interface IBleDeviceObserver {

    /** The MAC address of the device watched, in any form BleUtil.convertValidMac accepts. */
    String getTargetDeviceMacAddress();

    void onDeviceOnlineListener(boolean online, String mac);

    void onDeviceReconnect(String mac);

    /** The link is up and the device can take commands. */
    void onDeviceReady(String mac);

    /** Data from the device; errCode 0 when it was read without error. */
    void onReceive(int errCode, byte[] data, String cmd);

    void onDeviceError(String error);

    /** Battery level as the device reports it (its first data byte, signed). */
    void onPower(int power);
}
