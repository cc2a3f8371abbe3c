package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told of each device a BindFactory's scan finds, and of a failed scan.
 */
public interface OnScanCallBack<T> {
    void onScanResult(T device);

    void onScanFailed(Throwable e);
}
