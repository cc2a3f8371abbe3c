package com.calsalio.mcuota.callback;

/**
 * The state of BleManager's GATT link.
 */
public interface IConnectCallback {

    /** Connected and services discovered. */
    void onConnected();

    void onConnectFail(String message);

    void onDisconnect();
}
