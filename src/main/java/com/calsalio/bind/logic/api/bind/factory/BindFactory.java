package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;

/**
 * Scan and bind for one kind of module, as Observables: startScan emits each device found, startBind emits
 * true once the bind has started. Both start on subscription.
 */
public interface BindFactory {
    Observable<DeviceProductBean> startScan(BindBean<DeviceProductBean> bindBean, OnScanCallBack<DeviceProductBean> onScanCallBack);

    void stopScan();

    Observable<Boolean> startBind(DeviceProductBean device, OnBindCallBack<DeviceProductBean> onBindCallBack);

    void stopBind();
}
