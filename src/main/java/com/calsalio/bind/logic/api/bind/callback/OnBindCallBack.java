package com.calsalio.bind.logic.api.bind.callback;

/**
 * The outcome of binding a device through ModuleManager; the device carries its ModuleType. The return value
 * says whether the callee handled it.
 */
public interface OnBindCallBack<T> {
    boolean onSucess(T bean);

    boolean onFailed(T bean, Throwable e);
}
