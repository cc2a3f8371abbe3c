package com.calsalio.bind.logic.api.bind.callback;

/**
 * The outcome of one module step (connecting a BLE device, moving an AP device to the router).
 */
public interface IBindStatusCallback<T> {
    void onSucess(T bean);

    void onFailed(Throwable e);
}
