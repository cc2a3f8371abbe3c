package com.calsalio.bind.logic.sdk;

import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The bindable products from the cloud.
 */
public class DataApi {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void getAllDeviceData(Action1<DeviceAllDataBean> onNext, Action1<Throwable> onError) {
        Subscription subscription = ApiBind.getInstance().getAllDeviceData().subscribe(onNext, onError);
        subscriptions.add(subscription);
    }

    /** Drops the answers still on their way. */
    public void release() {
        subscriptions.clear();
    }
}
