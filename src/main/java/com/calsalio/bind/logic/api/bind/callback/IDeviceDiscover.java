package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told what a module's scan finds.
 */
public interface IDeviceDiscover<T> {
    void onStartScan();

    void onDiscover(T[] devices);

    void onScanFailed(Throwable e);
}
