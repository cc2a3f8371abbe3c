/*
 * Drives device pairing on Android, from picking products in the catalog through scanning to the
 * final bind. getFilters narrows the catalog to one module id. isBle and startScan check
 * Bluetooth, request location permissions and then call build. bind, dobind, qrbind and
 * macAndImeiBind pass the selected product to ModuleManager or the bind API, and dispatch success
 * by module type to the per-type bind routines. State is shared through inherited fields such as
 * targetDevice, router, step, bindingsleeptime, deviceId, onBindListener and mDelivery, so rebind
 * only works after an earlier scan or bind has set targetDevice. Every failure path ends in
 * bindFailed or scanFailed.
 */
package com.calsalio.bind.logic.sdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.sdk.bind.AbstractBindLogic;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class BindApi extends AbstractBindLogic {

    /**
     * Shortcut that runs getFilters with the fixed module id 70.
     */
    public void getApFilters(Action1<List<DeviceProductBean>> onNext, Action1<Throwable> onError) {
        getFilters(70, onNext, onError);
    }

    /**
     * Loads the full device catalog asynchronously, then gathers every product whose moduleId
     * equals the argument. It looks both in each device type's own product list and in the product
     * lists of each brand under that type. A catalog fetch error, a missing type list or an empty
     * result all reach onError, so onNext only ever receives a non-empty list.
     */
    public void getFilters(final int moduleId, final Action1<List<DeviceProductBean>> onNext, final Action1<Throwable> onError) {

        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean deviceAllDataBean) {
                List<DeviceProductBean> list = new ArrayList<>();
                List<DeviceTypeIdBean> deviceTypeIds = deviceAllDataBean.getDeviceTypeVos();
                // Only a null type list stops here. An empty type list passes and is reported by
                // the empty-result check at the end.
                if (deviceTypeIds == null) {
                    onError.call(new Exception("list is null"));
                    return;
                }

                // Type-level products are added before brand-level ones. There is no
                // deduplication, so a product listed both directly and under a brand appears
                // twice.
                for (DeviceTypeIdBean deviceTypeBean : deviceTypeIds) {
                    List<DeviceProductBean> products = deviceTypeBean.getProduct();
                    if (products != null) {
                        for (DeviceProductBean productBean : products) {
                            if (productBean.getModuleId() == moduleId) {
                                list.add(productBean);
                            }
                        }
                    }
                                            /*二级品牌*/
                    List<DeviceBrandBean> brands = deviceTypeBean.getBrand();

                    // Brand products form a second level under the device type and are filtered by
                    // the same moduleId test.
                    if (brands != null) {
                        for (DeviceBrandBean brandBean : brands) {
                            List<DeviceProductBean> brandProducts = brandBean.getProduct();
                            if (brandProducts != null) {
                                for (DeviceProductBean brandproductBean : brandProducts) {
                                    if (brandproductBean.getModuleId() == moduleId) {
                                        list.add(brandproductBean);
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty result gets the same message as a null type list, so callers cannot
                // tell the two cases apart from the exception text.
                if (list.isEmpty()) {
                    onError.call(new Exception("list is null"));
                } else {
                    onNext.call(list);
                }

            }
        }, onError);
    }

    /**
     * Returns true only when the module id is a BLE module, the phone has BLE hardware and
     * Bluetooth is already on. Missing hardware throws. If Bluetooth is off, enabling is started
     * and false is returned, so false means either a non-BLE module or an enable request in
     * progress.
     */
    public boolean isBle(Activity activity, int moduleId) throws Exception {
        if (BleModuleManager.isBle(moduleId)) {
            if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                throw new Exception("本机没有找到蓝牙硬件或驱动");
            }
            if (!BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                openBel(activity);
                return false;
            }
            return true;
        }

        return false;
    }


    /**
     * For one model name reported by SystemInfoUtils, the adapter is switched on directly and no
     * activity result follows. Every other model shows the system enable dialog, whose answer
     * reaches the activity's onActivityResult with request code OPEN_BLE.
     */
    private void openBel(Activity activity) {
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, OPEN_BLE);
        }
    }

    /**
     * Request code passed to startActivityForResult when asking the user to turn Bluetooth on; the
     * activity matches it in onActivityResult.
     */
    public static final int OPEN_BLE = 190;

    public ServerInfoBean getServerBean() {
        return serverBean;
    }

    public void setServerBean(ServerInfoBean serverBean) {
        this.serverBean = serverBean;
    }


    /**
     * <pre>
     * <b>DES:</b>
     * <b>Method:</b> setScanTimeOut
     * <b>Description:</b> 设置扫描的超时时间
     * <pre>
     *
     * @param time
     */
    @Override
    public void setScanTimeOut(int time) {
        // The timeout is stored on the ModuleManager instance returned by getInstance, not on this
        // object.
        ModuleManager.getInstance().setScanTimeOut(time);
    }

    /**
     * <pre>
     * <b>DES:</b>
     * <b>Method:</b> setBindTimeOut
     * <b>Description:</b> 设置绑定的超时时间单位ms
     * <pre>
     *
     * @param time
     */
    @Override
    public void setBindTimeOut(int time) {
        ModuleManager.getInstance().setBindTimeOut(time);
    }

    /**
     * <pre>
     * <b>DES:</b>    设备绑定超时/配网超时/返回失败信息
     * <b>Method:</b> bindFailed
     * <b>Description:</b>
     * <pre>
     */
    @Override
    public void bindFailed(final String error) {
        // bindFinish runs first on the calling thread. The listener callback is then posted
        // through mDelivery, and onBindListener is checked inside the Runnable because it is read
        // when the post runs, not when the failure happens.
        Logc.w("uu== ########################## bindFailed :" + error);
        bindFinish();
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (onBindListener != null)
                    onBindListener.onBindFailed(error);
            }
        });
    }


    /**
     * <pre>
     * <b>DES:</b>    扫描过滤条件
     * <b>Method:</b> startScan
     * <b>Description:</b>
     * <pre>
     */
    @Override
    public void startScan(final Activity activity, final DeviceProductBean mDeviceSubTypeBean, final SSidInfoBean sSidInfoBean) {

        // The previous scan is ended before the new target and state are set, so its state does
        // not carry over into this run.
        scanFinish();
        targetDevice = mDeviceSubTypeBean;
        // running and step are set before any permission prompt, so a denial still goes through
        // scanFailed with step SCAN.
        running = true;
        step = AbstractBindLogic.Step.SCAN;

        if (null != mDeviceSubTypeBean) {
            UdpDataManager.getInstance().tips("扫描过滤条件:大类[" + mDeviceSubTypeBean.getDeviceTypeId() + "] 小类["+mDeviceSubTypeBean.getDeviceSubtypeId()+"]");

            // The Bluetooth path is taken when BleModuleManager treats the bind type as BLE, or
            // when the bind type is 2. For example, bind type 2 gives isBlue true and a
            // bindingsleeptime of 100.
            boolean isBlue = BleModuleManager.isBle(mDeviceSubTypeBean.getBindType()) || mDeviceSubTypeBean.getBindType() == 2;
            if (isBlue) {
                //考虑取得模块的连接时间
                bindingsleeptime = 100;

                // Runtime permissions exist only from API 23 (M). Below that, build is called at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // BLE scanning on API 23 and later needs location permission, so both coarse
                    // and fine location are requested, here through the activity.
                    RxPermissions.getInstance(activity)
                            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isGranted) {
                                    // build runs only when permission is granted. A denial reports
                                    // scanFailed and does not build.
                                    if (isGranted) {
                                        Logc.i("@@@@@@@@@@@@@蓝牙权限:申请成功");
                                        build(activity, mDeviceSubTypeBean, sSidInfoBean);
                                    } else {
                                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@蓝牙权限:申请失败");
                                        scanFailed("Bluetooth authorization failure");
                                    }
                                }
                            });
                } else {
                    build(activity, mDeviceSubTypeBean, sSidInfoBean);
                }


            } else {
                //考虑取得模块的连接时间
                bindingsleeptime = 1000;

                // A module id that BleModuleManager treats as BLE-WiFi gets 100, like the
                // Bluetooth path. Any other Wi-Fi module keeps 1000.
                if (BleModuleManager.isBleWiFi(mDeviceSubTypeBean.getModuleId())) {
                    bindingsleeptime = 100;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This branch passes the application context to RxPermissions rather than the
                    // activity.
                    RxPermissions.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isGranted) {
                                    if (isGranted) {
                                        Logc.i("@@@@@@@@@@@@@位置权限:申请成功");
                                        build(activity, mDeviceSubTypeBean, sSidInfoBean);
                                    } else {
                                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@位置权限:申请失败");
                                        scanFailed("location authorization failure");
                                    }
                                }
                            });
                } else {
                    build(activity, mDeviceSubTypeBean, sSidInfoBean);
                }

            }

        } else {
            // A null product fails the scan at once, without asking for any permission.
            scanFailed("params device is null");
        }

    }

    /**
     * <pre>
     * <b>DES:</b>    绑定信息
     * <b>Method:</b> bind
     * <b>Description:</b>
     * <pre>
     *
     * @param selectDevice
     * @throws Exception
     */
    @Override
    public void bind(DeviceProductBean selectDevice) throws Exception {
        // Replaces targetDevice, then reports step 1. The step text stays null when no application
        // context is available.
        this.targetDevice = selectDevice;
        String step1 = null;
        if (AppDelegate.getAppContext() != null) {
            step1 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1);
        }
        step(1, step1);
        // AP modules first fetch the AP password, keyed by the product's radio cast name, with
        // null sent as an empty string. The password is stored on targetDevice before dobind runs.
        if (ApModuleManager.containsAp(targetDevice.getModuleId())) {
            ApiBind.getInstance().getValueForKey(targetDevice.getRadioCastName() == null ? "" : targetDevice.getRadioCastName())
                    .subscribe(new Action1<ParamValueBean>() {
                        @Override
                        public void call(ParamValueBean stringParamValueBean) {
                            // A null result skips setting the password, but dobind still runs.
                            if (stringParamValueBean != null) {
                                String pwd = stringParamValueBean.getValue();
                                targetDevice.setApPassword(pwd);
                            }
                            // Exceptions from dobind inside this callback go to bindFailed instead
                            // of reaching the caller of bind.
                            try {
                                dobind(targetDevice);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bindFailed(e.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if (throwable != null) {
                                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== bind.getValueForKey error:" + throwable.getMessage());
                            }
                            // A combined step-1 and AP-password failure reason is stored on
                            // ModuleManager before bindFailed notifies the listener.
                            if (AppDelegate.getAppContext() != null) {
                                String errinfo = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_1_failed);
                                ModuleManager.getInstance().setBindFailedReason(errinfo + AppDelegate.getAppContext().getResources().getString(R.string.ap_failed_get_ap_pass_failed));
                            }
                            bindFailed(throwable == null ? "call getValueForKey exception" : throwable.getMessage());
                        }
                    }, new Action0() {
                        // Completion needs no action, because the next callback has already either
                        // started dobind or reported failure.
                        @Override
                        public void call() {

                        }
                    });
        } else {
            // On the non-AP path, exceptions from dobind propagate to the caller of bind.
            dobind(targetDevice);
        }

    }

    /**
     * Variant of dobind that uses ModuleManager.startBind, which returns an Observable. A null
     * Observable means no module is registered for the id and is reported as a failure naming that
     * module id.
     */
    private void dobind1(final DeviceProductBean selectDevice) throws Exception {
        if (selectDevice == null) {
            throw new Exception("DeviceSubTypeBean is null.");
        }
        if (null != router) {
            selectDevice.setRouter(router);
        }
        createCountDownThread();
        // Only non-BLE bind types switch to the bind step at once.
        if (!BleModuleManager.isBle(selectDevice.getBindType()))
            switchToBindStep();
        Observable<Boolean> subscription = ModuleManager.getInstance().startBind(selectDevice, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean bindSucessBean) {
                // A null success result returns false and starts no per-type bind routine.
                if (bindSucessBean == null) {
                    return false;
                }
                Logc.i("################# dobind." + bindSucessBean.getModuleType());
                switch (bindSucessBean.getModuleType()) {
                    case WIFI:
                        wifiBindBiz(bindSucessBean);
                        break;
                    // Old-style BLE modules use bleBindBiz and all other BLE modules use
                    // bleBindBiznew.
                    case BLE:
                        if (BleModuleManager.isOldBle(selectDevice.getModuleId())) {
                            bleBindBiz(selectDevice);
                        } else {
                            bleBindBiznew(selectDevice);
                        }
                        break;
                    case AP:
                        apBindBiz(bindSucessBean);
                        break;
                    default:
                        break;
                }
                return true;      //返回true，间接成功，需要判断是否返回null(请自行判空)
            }

            @Override
            public boolean onFailed(DeviceProductBean bindSucessBean, Throwable e) {
                // A failure is reported only when a product is passed back. With a null product,
                // nothing reaches bindFailed from here.
                if (bindSucessBean != null)
                    bindFailed("bind." + bindSucessBean.getModuleType() + ":" + e.getMessage());
                return true;    //该处返回为true，如果前面链式请返回true回调
            }
        });
        if (subscription != null) {
            // Subscribing starts the bind. Errors from the Observable reach bindFailed, and
            // emitted values are ignored.
            subscription.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    bindFailed("bind.:" + throwable.getMessage());
                }
            });
        } else {
            bindFailed("ModuleId(" + selectDevice.getModuleId() + ") is unregistered");
        }
    }


    /**
     * <pre>
     * <b>DES:</b>    执行绑定操作
     * <b>Method:</b> dobind
     * <b>Description:</b>
     * <pre>
     *
     * @param selectDevice
     * @throws Exception
     */
    private void dobind(final DeviceProductBean selectDevice) throws Exception {

        // Needs a non-null product. The router chosen earlier is copied onto it, and the countdown
        // thread starts before ModuleManager begins binding.
        if (selectDevice == null) {
            throw new Exception("DeviceSubTypeBean is null.");
        }
        //赋值路由器到COM绑定流程中
        if (null != router) {
            selectDevice.setRouter(router);
        }
        createCountDownThread();
        if (!BleModuleManager.isBle(selectDevice.getBindType())) {
            switchToBindStep();
        }

        // ModuleManager.bind reports through the callback, and the success result is routed by its
        // module type.
        ModuleManager.getInstance().bind(selectDevice, new OnBindCallBack<DeviceProductBean>() {
            @Override
            public boolean onSucess(DeviceProductBean bindSucessBean) {
                if (null == bindSucessBean)
                    return false;
                Logc.i("################# dobind." + bindSucessBean.getModuleType());
                switch (bindSucessBean.getModuleType()) {
                    case WIFI:
                        wifiBindBiz(bindSucessBean);
                        break;
                    case BLE:
                        // Only a BLE module that is neither old-style nor BLE-WiFi goes to
                        // bleBindBiznew. For example, a BLE-WiFi module id lands in bleBindBiz.
                        if (!BleModuleManager.isOldBle(selectDevice.getModuleId()) && !BleModuleManager.isBleWiFi(selectDevice.getModuleId())) {
                            bleBindBiznew(selectDevice);
                        } else {
                            bleBindBiz(selectDevice);
                        }
                        break;
                    case AP:
                        apBindBiz(bindSucessBean);
                        break;
                    // Gateway modules reuse the Wi-Fi success handling.
                    case GATEWAY:
                        wifiBindBiz(bindSucessBean);
                        break;
                    default:
                        break;
                }
                return true;
            }

            @Override
            public boolean onFailed(DeviceProductBean bindSucessBean, Throwable e) {

                if (bindSucessBean != null)
                    bindFailed("bind." + bindSucessBean.getModuleType() + ":" + e.getMessage());

                // Returns true on every failure, whether or not anything was reported.
                return true;
            }
        });

    }

    /**
     * <pre>
     * <b>DES:</b>    MAC和imei绑定流程
     * <b>Method:</b> macAndImeiBind
     * <b>Description:</b>
     * <pre>
     */
    public void macAndImeiBind(DeviceProductBean selectDevice) {
        // targetDevice, the countdown thread and the bind step are all set up before the null
        // check. A null product therefore returns with the countdown running and no request sent.
        this.targetDevice = selectDevice;
        createCountDownThread();
        switchToBindStep();
        if (selectDevice == null)
            return;

        // Sends the product id, MAC address and IMEI to the bind service. The subscription is
        // added to the inherited subscriptions collection.
        Subscription subscription = ApiBind.getInstance()
                .bindDevice(targetDevice.getProductId(),
                        targetDevice.getDeviceMacAddr(), targetDevice.getImei())
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {

                    @Override
                    public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                        // Code 0 builds a DeviceBean from the returned device id and user key. The
                        // listener is then called directly on the response thread, not through
                        // mDelivery.
                        if (bindSucessBeanApiResult.getCode() == 0) {
                            DeviceBean bindBean = new DeviceBean();
                            bindBean.setDeviceId(bindSucessBeanApiResult.getData().getDeviceId());
                            bindBean.setUserKey(bindSucessBeanApiResult.getData()
                                    .getUserKey());

                            bindFinish();
                            if (null != onBindListener) {
                                onBindListener.onBindSucess(bindBean);
                            }
                        } else {
                            // A non-zero code is reported with both the code and the server
                            // message.
                            bindFailed("macorimei bind failed,errCode:"
                                    + bindSucessBeanApiResult.getCode() + " errMsg" + bindSucessBeanApiResult.getMsg());
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A null throwable produces no failure report.
                        if (throwable != null) {

                            bindFailed("macorimei bind failed:" + throwable.getMessage());
                        }
                    }
                });

        subscriptions.add(subscription);

    }


    /**
     * <pre>
     * <b>DES:</b>        重新绑定
     * <b>Method:</b> reBind
     * <b>Description:</b>
     * <pre>
     *
     * @throws Exception
     */
    @Override
    public void rebind() throws Exception {
        // Clears deviceId from the earlier attempt, then reruns bind on the same target, including
        // the AP password lookup for AP modules.
        if (null != targetDevice) {
            deviceId = null;
            bind(targetDevice);
        } else {
            throw new Exception("targetDevice is null");
        }
    }
    /**************************************************
     * 扫码绑定
     **************************************************/

    @Override
    public void qrbind(DeviceProductBean selectDevice) {
        // Scan-code binding skips scanning and permissions: it starts the countdown and bind step
        // and hands the product straight to basicBind.
        this.targetDevice = selectDevice;
        createCountDownThread();
        switchToBindStep();
        basicBind(targetDevice);
    }

    @Override
    public void qrbind(DeviceProductBean selectDevice, Context context) {

        BleModulesImpl mAirkissImpl = null;
        try {
            this.targetDevice = selectDevice;
            // Module id is forced to 1 and a fresh BleModulesImpl is registered under id 1, so
            // ModuleManager routes the later dobind to this instance; dobind runs only when
            // initBle returns true, and a false result or an exception here is reported
            // through bindFailed.
            selectDevice.setModuleId(1);

            mAirkissImpl = new BleModulesImpl();
            ModuleManager.getInstance().registerModule(1, mAirkissImpl);
            boolean bleInit = mAirkissImpl.initBle(selectDevice, null, context.getApplicationContext());
            if (bleInit)
                dobind(selectDevice);
            else
                bindFailed("initBle failed");

        } catch (Exception e) {
            // A null selectDevice also lands here, because setModuleId throws, so it is reported
            // through bindFailed.
            e.printStackTrace();
            bindFailed(e.getMessage());
        }

    }

    @Override
    public void stopScan() {
        // Stops everything that stopAll covers, not only the scan.
        stopAll();
    }
}
