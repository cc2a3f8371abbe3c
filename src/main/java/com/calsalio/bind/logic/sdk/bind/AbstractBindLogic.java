package com.calsalio.bind.logic.sdk.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * The course of one binding, which BindApi fills in: scan (ModuleManager.build with the product and the
 * router; devices found and a failed scan go to the OnBindListener), then bind (the module reaches the device,
 * then the device is bound to the user in the cloud with ApiBind.bindDevice), each bounded by a timeout
 * (ModuleManager's scan and bind timeouts, in seconds). Listener calls arrive on the main thread.
 */
public abstract class AbstractBindLogic {

    public enum Step {
        IDLE,
        SCAN,
        BIND
    }

    /** What the binding reports to the screen. */
    public interface OnBindListener {
        void onScanDevices(DeviceProductBean[] devices);

        void onScanFailed(String error);

        /** A numbered step of the bind with its text (may be null). */
        void onBindStep(int step, String msg);

        void onBindSucess(DeviceBean device);

        void onBindFailed(String error);
    }

    protected ServerInfoBean serverBean;
    protected final Handler mDelivery = new Handler(Looper.getMainLooper());
    protected OnBindListener onBindListener;
    protected DeviceProductBean targetDevice;
    protected volatile boolean running;
    protected volatile Step step = Step.IDLE;
    /** Milliseconds given to the module to settle before the cloud bind. */
    protected int bindingsleeptime;
    protected SSidInfoBean router;
    /** The cloud's id of the device bound last. */
    protected String deviceId;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    private Subscription scanSubscription;
    private Subscription scanTimer;
    private Subscription countDown;
    private volatile boolean scanFound;

    public abstract void setScanTimeOut(int time);

    public abstract void setBindTimeOut(int time);

    public abstract void bindFailed(String error);

    public abstract void startScan(Activity activity, DeviceProductBean device, SSidInfoBean sSidInfoBean);

    public abstract void bind(DeviceProductBean selectDevice) throws Exception;

    public abstract void rebind() throws Exception;

    public abstract void qrbind(DeviceProductBean selectDevice);

    public abstract void qrbind(DeviceProductBean selectDevice, Context context);

    public abstract void stopScan();

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    /**
     * Starts the product's module for the router sSidInfoBean; nothing found within the scan timeout ends the
     * scan as failed.
     */
    protected void build(Activity activity, DeviceProductBean device, SSidInfoBean sSidInfoBean) {
        router = sSidInfoBean;
        scanFound = false;
        IDeviceDiscover<DeviceProductBean> discover = new IDeviceDiscover<DeviceProductBean>() {
            @Override
            public void onStartScan() {
            }

            @Override
            public void onDiscover(final DeviceProductBean[] devices) {
                scanFound = true;
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onBindListener != null) onBindListener.onScanDevices(devices);
                    }
                });
            }

            @Override
            public void onScanFailed(Throwable e) {
                scanFailed(e == null ? "scan failed" : e.getMessage());
            }
        };
        Context context = activity != null ? activity : AppDelegate.getAppContext();
        scanSubscription = ModuleManager.getInstance().build(device, sSidInfoBean, discover, context)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean started) {
                        if (!started) scanFailed("module did not start");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        scanFailed(throwable.getMessage());
                    }
                });
        scanTimer = Observable.timer(ModuleManager.getInstance().getScanTimeOut(), TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (step == Step.SCAN && !scanFound) scanFailed("scan timeout");
                    }
                });
    }

    /** Ends the scan and tells the listener why. */
    protected void scanFailed(final String error) {
        Logc.w("bind scanFailed: " + error);
        scanFinish();
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (onBindListener != null) onBindListener.onScanFailed(error);
            }
        });
    }

    /** Stops the scan's timer and module. */
    protected void scanFinish() {
        unsubscribe(scanTimer);
        scanTimer = null;
        unsubscribe(scanSubscription);
        scanSubscription = null;
        if (step == Step.SCAN) {
            ModuleManager.getInstance().stopConfig();
            step = Step.IDLE;
        }
        running = false;
    }

    protected void step(final int number, final String msg) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (onBindListener != null) onBindListener.onBindStep(number, msg);
            }
        });
    }

    /** (Re)starts the bind timeout: when it runs out the bind fails. */
    protected void createCountDownThread() {
        unsubscribe(countDown);
        running = true;
        countDown = Observable.timer(ModuleManager.getInstance().getBindTimeOut(), TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        countDown = null;
                        if (running) bindFailed("bind timeout");
                    }
                });
    }

    /** The scan is over (its timer stops); the module keeps running for the bind. */
    protected void switchToBindStep() {
        unsubscribe(scanTimer);
        scanTimer = null;
        step = Step.BIND;
    }

    protected void wifiBindBiz(DeviceProductBean device) {
        cloudBind(device);
    }

    protected void apBindBiz(DeviceProductBean device) {
        cloudBind(device);
    }

    protected void bleBindBiz(DeviceProductBean device) {
        cloudBind(device);
    }

    protected void bleBindBiznew(DeviceProductBean device) {
        cloudBind(device);
    }

    /** A device known without a scan (QR code: its MAC or IMEI) is bound in the cloud directly. */
    protected void basicBind(DeviceProductBean device) {
        cloudBind(device);
    }

    /**
     * After bindingsleeptime, binds the device to the user in the cloud; success hands the listener a DeviceBean
     * with the cloud's deviceId and userKey.
     */
    private void cloudBind(final DeviceProductBean device) {
        if (device == null) {
            bindFailed("device is null");
            return;
        }
        step(2, null);
        Subscription subscription = Observable.timer(Math.max(0, bindingsleeptime), TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<ApiResult<BindSucessBean>>>() {
                    @Override
                    public Observable<ApiResult<BindSucessBean>> call(Long aLong) {
                        return ApiBind.getInstance().bindDevice(device.getProductId(), device.getDeviceMacAddr(), device.getImei());
                    }
                })
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result.getCode() != 0 || result.getData() == null) {
                            bindFailed("bind failed,errCode:" + result.getCode() + " errMsg" + result.getMsg());
                            return;
                        }
                        deviceId = result.getData().getDeviceId();
                        final DeviceBean bean = new DeviceBean();
                        bean.setDeviceId(deviceId);
                        bean.setUserKey(result.getData().getUserKey());
                        bindFinish();
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onBindListener != null) onBindListener.onBindSucess(bean);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bindFailed("bind failed:" + throwable.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /** Ends the bind: the timeout stops, the module and the UDP link are released. */
    protected void bindFinish() {
        unsubscribe(countDown);
        countDown = null;
        running = false;
        step = Step.IDLE;
        ModuleManager.getInstance().stopConfig();
        ModuleManager.getInstance().stopConfigWiFiModule(AppDelegate.getAppContext());
    }

    /** Stops scan and bind and drops the cloud answers still on their way. */
    protected void stopAll() {
        scanFinish();
        bindFinish();
        subscriptions.clear();
    }

    public void release() {
        stopAll();
        onBindListener = null;
    }

    private static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
