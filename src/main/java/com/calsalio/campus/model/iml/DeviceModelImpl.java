/*
 * Finds and binds Wi-Fi devices through the bind SDK reached via HeTBindApi, and lists the user's
 * bound devices from the cloud. getDeviceModel flattens the cloud's device types into one product
 * list. scanDevice turns that list into Device beans. bindDevice picks one product, has the SDK
 * scan for it through the given router, runs a one-second progress ticker meanwhile and binds the
 * first device the scan reports. Progress, status, success and failure all go to the caller's
 * listener. The ticker subscription is the state that bindDevice, the SDK callbacks and stopBind
 * share, and the single instance holds it for every caller.
 */
package com.calsalio.campus.model.iml;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.bind.AbstractBindLogic;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.api.DeviceApiService;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.model.WifiDeviceState;
import com.calsalio.campus.model.listener.onBindDeviceProcessListener;
import com.calsalio.campus.model.listener.onGetDevicesResultListener;
import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.fragment.FragmentAddDevice;
import com.calsalio.campus.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

//设备绑定model
public class DeviceModelImpl {
    /**
     * Private so that the eager singleton below is the only instance; every caller therefore
     * shares its scanProgress and the bind listener it installs.
     */
    private DeviceModelImpl() {

    }

    private static DeviceModelImpl instance = new DeviceModelImpl();

    /**
     * Returns the same object on every call, so a stopBind from any caller cancels the ticker of a
     * bind started elsewhere.
     */
    public static DeviceModelImpl newInstance() {
        return instance;
    }

    Gson gson = new Gson();
    /**
     * Retrofit service used by getBindedDevices; its OkHttpTag carries this class's name.
     */
    private DeviceApiService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceApiService.class);
    private List<Device> mBoundDevices;

    /** Seconds the bind SDK looks for the device before the scan fails (progress 100). */
    private static final int SCAN_SECONDS = 20;
    /** The error code FragmentBindDevice shows as a failed bind. */
    private static final int BIND_FAILED = 10004;
    /**
     * Ticker of the current scan, or null when none runs. It also serves as the flag that a scan
     * still awaits its first device: onScanDevices binds only while it is non-null.
     */
    private Subscription scanProgress;

    /**
     * @function 扫描设备
     */
    public void scanDevice(final onGetDevicesResultListener getDevicesResultListener) {
        // Products reach the listener as Device beans; a failed product request reaches it as code
        // -1 with the throwable's message.
        getDeviceModel(new Action1<List<DeviceProductBean>>() {
            @Override
            public void call(List<DeviceProductBean> products) {
                List<Device> devices = new ArrayList<>();
                for (DeviceProductBean product : products) {
                    // Each product is copied into a Device by a JSON round trip, so only fields
                    // whose JSON names match are filled. An empty product list gives the listener
                    // an empty list.
                    devices.add(gson.fromJson(gson.toJson(product), Device.class));
                }
                getDevicesResultListener.onSuccess(devices);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getDevicesResultListener.onError(-1, throwable.getMessage());
            }
        });
    }

    /**
     * Stops the ticker before the SDK scan so no further progress tick is sent after the stop; the
     * listener is not told that the bind was stopped.
     */
    public void stopBind() {
        stopProgress();
        HeTBindApi.getInstance().getBindApi().stopScan();
    }

    /**
     * Does nothing when no ticker runs. Clearing the field after unsubscribing also marks the scan
     * as no longer awaiting a device.
     */
    private void stopProgress() {
        if (scanProgress != null) {
            scanProgress.unsubscribe();
            scanProgress = null;
        }
    }

    /**
     * @param onBindDeviceProcessListener
     * @param originId
     * @param wifiName
     * @param wifiPassword
     * @function 绑定设备：wifi账号或密码为空时打开添加设备页面并提示
     */
    public void bindDevice(final onBindDeviceProcessListener onBindDeviceProcessListener, final String originId, final String wifiName, final String wifiPassword) {

        // On this path the listener gets no callback at all; instead the add-device page is pushed
        // over the visible fragment and a toast asks for the Wi-Fi name and password.
        if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)) {

            FragmentManagerHelper.getInstance().addFragment(FragmentManagerHelper.getInstance().<BaseFragment>getVisibleFragment(), FragmentAddDevice.newInstance(), FragmentAddDevice.class.getCanonicalName());
            ToastUtil.toast(ActivityManager.getInstance().currentActivity(), "请先输入wifi账号与密码");
            return;
        }
        // The product originId: its module finds the device through the router (scan progress 1..100,
        // 100 is a failed scan), then the device found is bound in the cloud.
        getDeviceModel(new Action1<List<DeviceProductBean>>() {
            @Override
            public void call(List<DeviceProductBean> products) {
                DeviceProductBean target = null;
                for (DeviceProductBean product : products) {
                    // Matches on the product id's string form. The loop does not stop at a match,
                    // so if two products share the id, the last one wins.
                    if (String.valueOf(product.getProductId()).equals(originId)) {
                        target = product;
                    }
                }
                if (target == null) {
                    // Reported with BIND_FAILED like every other failure of this method, so by
                    // code alone the listener cannot tell a missing product from a failed bind.
                    onBindDeviceProcessListener.onFailed(BIND_FAILED, "product " + originId + " not found");
                    return;
                }
                final DeviceProductBean product = target;
                final BindApi bindApi = HeTBindApi.getInstance().getBindApi();
                // Scan time and listener are set on the shared BindApi before each scan; the
                // listener installed here replaces that of any earlier bind.
                bindApi.setScanTimeOut(SCAN_SECONDS);
                bindApi.setOnBindListener(new AbstractBindLogic.OnBindListener() {
                    @Override
                    public void onScanDevices(DeviceProductBean[] devices) {
                        // The first device found is bound; the scan's later finds are not.
                        if (scanProgress == null) {
                            return;
                        }
                        // Clearing the ticker here is what makes later onScanDevices calls for
                        // this scan return early.
                        stopProgress();
                        onBindDeviceProcessListener.onStatus(WifiDeviceState.START_BIND, null);
                        try {
                            // An empty array throws here and lands in the catch, so it reaches the
                            // listener as a failure.
                            bindApi.bind(devices[0]);
                        } catch (Exception e) {
                            onBindDeviceProcessListener.onFailed(BIND_FAILED, e.getMessage());
                        }
                    }

                    @Override
                    public void onScanFailed(String error) {
                        // A failed scan cancels the ticker and reports phase 1 at 100, a value the
                        // ticker never sends because it caps at 99.
                        stopProgress();
                        onBindDeviceProcessListener.onProgress(1, 100);
                    }

                    @Override
                    public void onBindStep(int step, String msg) {
                        // Phase 2 is the cloud bind: the SDK's step number is passed on unchanged
                        // as its progress, and msg is dropped.
                        onBindDeviceProcessListener.onProgress(2, step);
                    }

                    @Override
                    public void onBindSucess(DeviceBean bound) {
                        // The Device is built from the chosen product, not from the bound device
                        // bean; only deviceId comes from the bind result.
                        Device device = gson.fromJson(gson.toJson(product), Device.class);
                        device.deviceId = bound.getDeviceId();
                        onBindDeviceProcessListener.onSuccess(device);
                    }

                    @Override
                    public void onBindFailed(String error) {
                        onBindDeviceProcessListener.onFailed(BIND_FAILED, error);
                    }
                });
                SSidInfoBean router = new SSidInfoBean();
                router.setSsid(wifiName);
                router.setPass(wifiPassword);
                onBindDeviceProcessListener.onStatus(WifiDeviceState.START_SCAN, null);
                // Cancels any ticker left from an earlier scan so that it stops before the new one
                // starts.
                stopProgress();
                // Must be assigned before startScan, because onScanDevices ignores any find while
                // this field is null.
                scanProgress = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long seconds) {
                                // Tick n, counted from 0, reports (n+1)*100/20 percent: 5 after
                                // one second and 95 after nineteen. The twentieth tick's 100 is
                                // capped to 99, leaving 100 to onScanFailed. Later ticks keep
                                // sending 99 until the ticker is stopped.
                                onBindDeviceProcessListener.onProgress(1, (int) Math.min(99, (seconds + 1) * 100 / SCAN_SECONDS));
                            }
                        });
                bindApi.startScan(ActivityManager.getInstance().currentActivity(), product, router);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed product request ends the bind with BIND_FAILED before any scan starts.
                onBindDeviceProcessListener.onFailed(BIND_FAILED, throwable.getMessage());
            }
        });
    }

    /**
     * @function 获取家庭布局: the products the cloud offers to bind, of every device type
     */
    public void getDeviceModel(final Action1<List<DeviceProductBean>> onNext, Action1<Throwable> onError) {
        // Serves both scanDevice and bindDevice; onNext runs once per reply, with each device
        // type's products appended in the order the types arrive.
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean all) {
                List<DeviceProductBean> products = new ArrayList<>();
                // Null type lists and null product lists are skipped, so onNext gets a list,
                // possibly empty, rather than null.
                if (all.getDeviceTypeVos() != null) {
                    for (DeviceTypeIdBean type : all.getDeviceTypeVos()) {
                        if (type.getProduct() != null) {
                            products.addAll(type.getProduct());
                        }
                    }
                }
                onNext.call(products);
            }
        }, onError);
    }

    /**
     * Asks for the first page of twenty bound devices with appType 1 and returns the Observable
     * without subscribing; the caller subscribes to get the page.
     */
    public Observable<ApiResult<List<Device>>> getBindedDevices() {
        return apiService.getBindedDevices(
                "/v1/app/campus/parent/getBind",
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("pageRows", "20")
                        .add("pageIndex", "1")
                        .setPath("/v1/app/campus/parent/getBind")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams()
        )
                .compose(RxSchedulers.<ApiResult<List<Device>>>io_main());
    }
}
