package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;
import rx.Subscriber;

/**
 * A BindFactory that runs ModuleManager's own flow for the product's module id: startScan is build() with the
 * product's router (DeviceProductBean.getRouter()), every device found is emitted and told to onScanCallBack;
 * startBind is ModuleManager.bind(); stopScan stops the module's config, stopBind releases the module and the
 * UDP link.
 */
public class ModuleBindFactory implements BindFactory {

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, final OnScanCallBack<DeviceProductBean> onScanCallBack) {
        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {
            @Override
            public void call(final Subscriber<? super DeviceProductBean> subscriber) {
                DeviceProductBean product = bindBean.getData();
                IDeviceDiscover<DeviceProductBean> discover = new IDeviceDiscover<DeviceProductBean>() {
                    @Override
                    public void onStartScan() {
                    }

                    @Override
                    public void onDiscover(DeviceProductBean[] devices) {
                        if (devices == null) {
                            return;
                        }
                        for (DeviceProductBean device : devices) {
                            if (onScanCallBack != null) {
                                onScanCallBack.onScanResult(device);
                            }
                            subscriber.onNext(device);
                        }
                    }

                    @Override
                    public void onScanFailed(Throwable e) {
                        if (onScanCallBack != null) {
                            onScanCallBack.onScanFailed(e);
                        }
                        subscriber.onError(e);
                    }
                };
                ModuleManager.getInstance().build(product, product.getRouter(), discover, AppDelegate.getAppContext())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Boolean started) {
                                if (!started) {
                                    subscriber.onError(new Exception("module " + bindBean.getData().getModuleId() + " did not start"));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void stopScan() {
        ModuleManager.getInstance().stopConfig();
    }

    @Override
    public Observable<Boolean> startBind(final DeviceProductBean device, final OnBindCallBack<DeviceProductBean> onBindCallBack) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    ModuleManager.getInstance().bind(device, onBindCallBack);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public void stopBind() {
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }
}
