package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;

/**
 * What ApConnUtil reports while looking for and joining a device's hotspot.
 */
public interface ApCallBack<T> {
    void onConnecting(MessgeModel msgModel);

    void onComplete();

    void onScanResult(T scanResult);

    void onFailed(String scanResult);
}
