/*
 * Chooses and drives the pairing module for a product by its module id. Two registries are kept:
 * modules (filled in the constructor, partly by reflection for optional smart-config adapters, and
 * by registerModule) serves build, bind and the config controls, while bindFactoryMap serves
 * startScan, startBind and their stop calls. build picks a module, starts the UDP service where
 * needed and begins configuration; bind then finishes pairing per module family and reports
 * through the callback. A UDP listener filters discovered devices against currentDevice and passes
 * matches to the bind callback for AP or hybrid-AP modules, or to the discovery listener
 * otherwise, so build and bind must run before results arrive.
 */
package com.calsalio.bind.logic.api.bind;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.HeTApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.HetApImpl;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiImpl;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayFactory;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.BybirdModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.HybirdModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.HanFengImpl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.WiFiHanfengV3Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7.HanFengV7Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7.WiFiHanFengV7Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.HetSmartlinkWiFiImpl;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.BindDataInteractions;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * @usage WiFi/Ble连接管理器
 */

public class ModuleManager {

    /**
     * Created by getInstance; the constructor itself is public, so a separately constructed
     * manager has its own registries and state.
     */
    private static ModuleManager instance;

    /**
     * Module chosen by the last subscribed build; stopConfig, startConfigWiFiModule and
     * stopConfigWiFiModule act on it and treat null as no module chosen yet.
     */
    private BaseFactory module;
    /**
     * Set by build and bind; the UDP listener uses its type and subtype ids as the filter for
     * discovered devices and clones it as the template for results.
     */
    private DeviceProductBean currentDevice;
    /**
     * Stored by build and passed on to BLE, AP and hybrid module init calls.
     */
    private Context context;
    /**
     * Localized reason from the last bind failure; bind resets it to null on entry and only fills
     * it when the application context is available.
     */
    private String bindFailedReason;

    /**
     * Receives discovered devices for non-AP modules in processBind; set by build.
     */
    private IDeviceDiscover<DeviceProductBean> deviceDiscover;
    /**
     * Set by bind and used later by processBind and forApToCheckBindState, so bind must be called
     * before AP devices can be reported.
     */
    private OnBindCallBack onBindCallBack;

    /**
     * Module id to pairing module; the entry under 1 is the fallback and build may swap it between
     * BleModulesImpl and BleModuleTwoRomImpl.
     */
    private Map<Integer, BaseFactory> modules = new HashMap<>();
    /**
     * Separate registry used only by startScan, startBind, stopScan and stopBind; ids missing here
     * make those calls return null or do nothing even if modules has the id, and id 10 exists only
     * here.
     */
    private Map<Integer, BindFactory> bindFactoryMap = new HashMap<>();

    /**
     * Defaults for both timeouts; the setters clamp values below 10 up to 10.
     */
    private int scanTimeOut = 100;
    private int bindTimeOut = 100;

    /**
     * 发现设备队列
     */
    private HashSet<String> discoverDevice = new HashSet<>();

    public ModuleManager() {
        // Fixed module ids, registered before the reflective adapters so an adapter reporting the
        // same id replaces the entry.
        registerModule(3, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
        registerModule(25, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
        registerModule(11, WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext()));
        registerModule(24, WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext()));
        registerModule(29, WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext()));
        registerModule(70, HeTApModuleImpl.initialize());

        registerModule(9, ApModuleImpl.initialize(AppDelegate.getAppContext()));
        registerModule(53, BybirdModuleImpl.initialize(AppDelegate.getAppContext()));
        registerModule(64, BleWiFiModulesImpl.initialize(AppDelegate.getAppContext()));

        registerModule(1, new BleModulesImpl());
        registerModule(74, new VirtualGateWayModuleImpl());
        // Wi-Fi smart-config adapters, under the ids they report (Realtek 4, Elian 5, Xlw 6, Esptouch 7, Marvell 8
        // and 27, Cooee 20); one that cannot be loaded or built is left out.
        for (String adapter : new String[]{"com.calsalio.RealtekModuleImpl", "com.mediatek.elian.ElianModuleImpl",
                "com.calsalio.xlw.XlwModuleImpl", "com.espressif.iot.esptouch.EsptouchModuleImpl",
                "com.quaverel.marvell.MarvellV1WiFiImpl", "com.quaverel.marvell.MarvellV2WiFiImpl", "com.elberen.cooee.CooeeModuleImpl"}) {
            // Each adapter is loaded on its own, so a failure for one does not stop the others
            // from registering.
            try {
                registerModule(Class.forName(adapter), AppDelegate.getAppContext());
            } catch (Throwable e) {
                Logc.w("registerModule " + adapter + " failed: " + e);
            }
        }

        // Each id gets its own BindFactory object, even where two ids use the same class.
        bindFactoryMap.put(64, new BleWiFiImpl());
        bindFactoryMap.put(3, new HanFengImpl());
        bindFactoryMap.put(25, new HanFengImpl());
        bindFactoryMap.put(11, new HanFengV7Impl());
        bindFactoryMap.put(24, new HanFengV7Impl());
        bindFactoryMap.put(29, new HanFengV7Impl());
        bindFactoryMap.put(10, new HetSmartlinkWiFiImpl());
        bindFactoryMap.put(70, new HetApImpl());
    }

    /**
     * Double-checked lazy creation; the constructor runs once for the shared instance and
     * registers every module.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }

        return instance;
    }

    public String getBindFailedReason() {
        return bindFailedReason;
    }

    public void setBindFailedReason(String bindFailedReason) {
        this.bindFailedReason = bindFailedReason;
    }

    public DeviceProductBean getCurrentDevice() {
        return currentDevice;
    }

    public int getScanTimeOut() {
        return scanTimeOut;
    }

    public void setScanTimeOut(int scanTimeOut) {
        // Clamps to a floor of 10, e.g. 5 becomes 10 while 30 is kept.
        this.scanTimeOut = scanTimeOut < 10 ? 10 : scanTimeOut;
    }

    public int getBindTimeOut() {
        return bindTimeOut;
    }

    public void setBindTimeOut(int bindTimeOut) {
        this.bindTimeOut = bindTimeOut < 10 ? 10 : bindTimeOut;
    }

    /**
     * 注册支持的模块,覆盖已有的
     *
     * @param target
     * @param module
     */
    public void registerModule(int target, BaseFactory module) {
        // A null module leaves the existing entry untouched; otherwise a later registration under
        // the same id replaces the earlier one.
        if (module != null) {
            if (modules.containsKey(target)) {
                modules.remove(target);
            }

            modules.put(target, module);
        }
    }

    /**
     * registerModule
     *
     * @param clazz 配网实现类
     * @param ctx   上下文
     * @throws Exception 注册模块异常
     */
    public void registerModule(Class clazz, Context ctx) throws Exception {
        // Requires a public constructor taking a Context and registers the new instance under the
        // id it reports from getModuleId, not under a caller-chosen id; a missing class or
        // constructor throws.
        Class m = Class.forName(clazz.getName());
        BaseFactory module = (BaseFactory) m.getConstructor(Context.class).newInstance(ctx);

        if (module == null) {
            throw new Exception("registerModule failed.");
        }

        registerModule(module.getModuleId(), module);
    }

    /**
     * 通过bindFactory工厂类启动扫描
     *
     * @param bindBean       扫描参数配置
     * @param onScanCallBack 回调
     * @return 扫描回调
     */
    public Observable<DeviceProductBean> startScan(BindBean<DeviceProductBean> bindBean, OnScanCallBack<DeviceProductBean> onScanCallBack) throws Exception {
        // Null input throws, but an id with no BindFactory returns null instead of an Observable,
        // so callers must check the result.
        if (bindBean == null) throw new Exception("bindbean is null");
        if (bindBean.getData() == null) throw new Exception("DeviceProductBean is null");
        if (bindFactoryMap.get(bindBean.getData().getModuleId()) == null)
            return null;
        return bindFactoryMap.get(bindBean.getData().getModuleId()).startScan(bindBean,onScanCallBack);
    }

    public void stopScan(int modelId) {
        BindFactory bindFactory = bindFactoryMap.get(modelId);
        if (bindFactory != null)
            bindFactory.stopScan();
    }

    /**
     * 按模块类型初始化并开始配网
     *
     * @return 配网是否已启动
     */
    public Observable<Boolean> build(final DeviceProductBean device, final SSidInfoBean ssidInfoBean, final IDeviceDiscover deviceDiscover, Context context) {
        // These fields are stored immediately, before any subscription, so later calls see this
        // device even if the returned Observable is never subscribed.
        this.context = context;
        this.deviceDiscover = deviceDiscover;
        this.currentDevice = device;
        // Only a BLE bind type whose module id is an old-BLE id counts as a re-bind;
        // discoverDevice is cleared so every MAC can be reported once again in this round.
        boolean isReBindBle = BleModuleManager.isBle(device.getBindType());
        if (isReBindBle) {
            isReBindBle = BleModuleManager.isOldBle(device.getModuleId());
        }
        discoverDevice.clear();

        //兼容两套Bindtype=1的配网
        if (isReBindBle) {
            // Swapping the entry under 1 changes the fallback for every later lookup, including
            // bind and getBle, until another build swaps it again.
            registerModule(1,new BleModulesImpl());
        } else {
            module = modules.get(device.getModuleId());
            if (module == null) {
                registerModule(1,new BleModuleTwoRomImpl());
            }
        }
        // Nothing below runs until the Observable is subscribed; module selection and config start
        // happen per subscription.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Looked up again at subscription time; any id without its own module falls back
                // to the entry under 1, which build has just set.
                module = modules.get(device.getModuleId());
                if(module==null){
                    module = modules.get(1);
                }

                if (module != null) {
                    try {
                        // Checks run in this order and the first matching type wins, so a module
                        // implementing several interfaces takes the earliest branch.
                        if (module instanceof WiFiModuleFactory) {
                            // UDP service is started before config so the discovery listener can
                            // receive replies from the device.
                            startUdpService();
                            ((WiFiModuleFactory) module).setSSID(ssidInfoBean.getSsid());
                            ((WiFiModuleFactory) module).setSSIDPassword(ssidInfoBean.getPass());
                            module.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof BleModuleFactory) {
                            // BLE init can refuse; config only starts on true, and the subscriber
                            // gets the same boolean either way.
                            boolean ret = ((BleModuleFactory) module).initBle(device, ModuleManager.this.deviceDiscover, ModuleManager.this.context);
                            if (ret) {
                                module.startConfig();
                            }
                            subscriber.onNext(ret);
                        } else if (module instanceof ApModuleFactory) {
                            startUdpService();
                            ((ApModuleFactory) module).init(device, ModuleManager.this.deviceDiscover, ModuleManager.this.context, ssidInfoBean);
                            module.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof HybirdModuleFactory) {
                            HybirdModuleFactory hybirdModuleFactory = ((HybirdModuleFactory) module);
                            startUdpService();
                            hybirdModuleFactory.setSSID(ssidInfoBean.getSsid());
                            hybirdModuleFactory.setSSIDPassword(ssidInfoBean.getPass());
                            hybirdModuleFactory.init(device, ModuleManager.this.deviceDiscover, ModuleManager.this.context, ssidInfoBean);
                            hybirdModuleFactory.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof BleWiFiModuleFactory) {
                            boolean ret = ((BleWiFiModuleFactory) module).initBle(device, ModuleManager.this.deviceDiscover, ModuleManager.this.context, ssidInfoBean);
                            if (ret) {
                                module.startConfig();
                            }
                            subscriber.onNext(ret);
                        } else if (module instanceof VirtualGateWayFactory) {
                            // Virtual gateway modules get the device and discovery listener set
                            // directly rather than through an init call.
                            VirtualGateWayModuleImpl virtualGateWayModule = (VirtualGateWayModuleImpl) module;
                            virtualGateWayModule.setDeviceProductBean(device);
                            virtualGateWayModule.setDeviceDiscover(deviceDiscover);
                            virtualGateWayModule.startConfig();
                            subscriber.onNext(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    // A module matching none of the branches emits no value and only completes.
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("ModuleId(" + device.getModuleId() + ") is unregistered"));
                }
            }
        });
    }

    /**
     * 通过bindFactory工厂类启动绑定
     *
     * @param bean           绑定设备
     * @param onBindCallBack 回调
     * @return 绑定回调
     */
    public Observable<Boolean> startBind(DeviceProductBean bean, OnBindCallBack<DeviceProductBean> onBindCallBack) throws Exception {
        // Same contract as startScan: null bean throws, an id without a BindFactory returns null.
        if (bean == null) throw new Exception("DeviceProductBean is null");
        if (bindFactoryMap.get(bean.getModuleId()) == null)
            return null;
        return bindFactoryMap.get(bean.getModuleId()).startBind(bean,onBindCallBack);
    }

    /**
     * 停止bindFactory
     *
     * @param modelId
     */
    public void stopBind(int modelId) {
        BindFactory bindFactory = bindFactoryMap.get(modelId);
        if (bindFactory != null)
            bindFactory.stopBind();
    }

    /**
     * 绑定模块
     *
     * @param device
     */
    public void bind(final DeviceProductBean device, final OnBindCallBack callback) throws Exception {
        // Failure reasons are looked up from resources only when the application context exists;
        // the exception is thrown either way.
        this.bindFailedReason = null;
        if (device == null) {
            if(AppDelegate.getAppContext()!=null){
                bindFailedReason= AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_obj_null);
            }
            throw new Exception("DeviceSubTypeBean is null.");
        }

        BaseFactory factory = this.modules.get(device.getModuleId());
        // Unlike build, bind only falls back to the entry under 1 when the bind type is BLE; other
        // unregistered ids fail.
        if (factory == null && BleModuleManager.isBle(device.getBindType())) {
            factory = this.modules.get(1);
        }
        if (factory == null) {
            if(AppDelegate.getAppContext()!=null){
                bindFailedReason= AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unfound_module);
            }
            throw new Exception("Can not find module.");
        }
        // Stored only after the module is found, so a failed lookup leaves the previous callback
        // and device in place.
        this.onBindCallBack = callback;
        this.currentDevice = device;
        System.err.println("uu ########### " + factory.toString());
        // Branch order matches build; the module type set on the device tells the callback which
        // path finished.
        if (factory instanceof WiFiModuleFactory) {
            //WIFI ssid和密码已经注入了，这时候直接去
            System.err.println("uu ########### WiFiModuleFactory " + factory.toString());
            device.setModuleType(ModuleType.WIFI);
            // No extra step is needed here because build already passed the SSID and password to
            // the module.
            callback.onSucess(device);
        } else if (factory instanceof BleModuleFactory) {
            System.err.println("uu ########### BleModuleFactory " + factory.toString());
            ((BleModuleFactory) factory).connect(new IBindStatusCallback<DeviceProductBean>() {

                @Override
                public void onSucess(DeviceProductBean bean) {
                    // Both outcomes tag the device as BLE before reporting, so the callback can
                    // tell the path even on failure.
                    device.setModuleType(ModuleType.BLE);
                    callback.onSucess(device);
                }

                @Override
                public void onFailed(Throwable e) {
                    device.setModuleType(ModuleType.BLE);
                    callback.onFailed(device, e);
                }
            }, device);
        } else if (factory instanceof ApModuleFactory) {
            System.err.println("uu ########### ApModuleFactory " + factory.toString());
            ((ApModuleFactory) factory).switchRouter(new IBindStatusCallback<DeviceProductBean>() {
                @Override
                public void onSucess(DeviceProductBean bean) {
                    device.setModuleType(ModuleType.AP);
                    callback.onSucess(device);
                }

                @Override
                public void onFailed(Throwable e) {
                    device.setModuleType(ModuleType.AP);
                    callback.onFailed(device, e);
                }
            }, device);
        } else if (factory instanceof HybirdModuleFactory) {
            System.err.println("uu ########### HybirdModuleFactory " + factory.toString());
            BybirdModuleImpl hybirdModuleFactory = (BybirdModuleImpl) factory;
            // In AP mode the device is switched to the router first; success reports WIFI but
            // failure reports AP. Outside AP mode it reports WIFI at once.
            if (hybirdModuleFactory.isAp()) {
                ((BybirdModuleImpl) factory).switchRouter(new IBindStatusCallback<DeviceProductBean>() {
                    @Override
                    public void onSucess(DeviceProductBean bean) {
                        device.setModuleType(ModuleType.WIFI);
                        callback.onSucess(device);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        device.setModuleType(ModuleType.AP);
                        callback.onFailed(device, e);
                    }
                }, device);
            } else {
                device.setModuleType(ModuleType.WIFI);
                callback.onSucess(device);
            }
        } else if (factory instanceof BleWiFiModuleFactory) {
            System.err.println("uu ########### BleWiFiModuleFactory " + factory.toString());
            ((BleWiFiModuleFactory) factory).connect(new IBindStatusCallback<DeviceProductBean>() {
                @Override
                public void onSucess(DeviceProductBean bean) {
                    device.setModuleType(ModuleType.BLE);
                    // The MAC found during the BLE connection is copied onto the caller's device
                    // before reporting.
                    device.setDeviceMacAddr(bean.getDeviceMacAddr());
                    callback.onSucess(device);
                }

                @Override
                public void onFailed(Throwable e) {
                    device.setModuleType(ModuleType.BLE);
                    callback.onFailed(device, e);
                }
            }, device);
        } else if (factory instanceof VirtualGateWayFactory) {
            ((VirtualGateWayModuleImpl) factory).bind(device, callback);
        } else {
            System.err.println("uu ########### Invalidate Module. " + factory.toString());
            if(AppDelegate.getAppContext()!=null){
                bindFailedReason= AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unknow_module);
            }
            throw new Exception("Invalidate Module.");
        }
    }

    /**
     * Stops whichever module the last build subscription selected; does nothing before any build
     * has run.
     */
    public void stopConfig() {
        if (module != null) {
            System.out.println("uu ModudleManeger.stopConfig");
            module.stopConfig();
        }
        if (context != null) {
        }
    }

    /**
     * Called from the UDP listener with a cloned, filled-in device. For AP or hybrid-AP modules
     * only a device whose MAC matches currentDevice, ignoring case, is reported to the bind
     * callback, once per MAC until the next build; other modules pass every filtered device to the
     * discovery listener as a one-element array.
     */
    private void processBind(DeviceProductBean bindDevice) {
        //是AP设备情况，直接发送0x0200数据
        if (currentDevice != null && (ApModuleManager.isAp(currentDevice.getModuleId()) || isHybird(currentDevice.getModuleId()))) {
            Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "=============处理Ap设备绑定 processBind" + " 当前设备:" + bindDevice.getDeviceMacAddr() + " 目标设备:" + currentDevice.getDeviceMacAddr());
            //判断设备Mac地址是否相同，相同则开始准备发送0x0200，同一设备只处理一次
            if (bindDevice != null && currentDevice.getDeviceMacAddr() != null && bindDevice.getDeviceMacAddr() != null && bindDevice.getDeviceMacAddr().toUpperCase().equalsIgnoreCase(currentDevice.getDeviceMacAddr().toUpperCase())) {
                // The MAC set holds uppercased keys, so repeated replies from the same device, in
                // any case, are reported once.
                if (!discoverDevice.contains(currentDevice.getDeviceMacAddr().toUpperCase())) {
                    discoverDevice.add(currentDevice.getDeviceMacAddr().toUpperCase());
                    Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "=============准备发0200数据啦~~~");
                    bindDevice.setModuleType(ModuleType.AP);
                    onBindCallBack.onSucess(bindDevice);
                }
            }
        } else {
            DeviceProductBean[] result = new DeviceProductBean[1];
            result[0] = bindDevice;
            deviceDiscover.onDiscover(result);
        }
    }

    /**
     * Reports the given device as an AP bind success straight to the stored callback without MAC
     * filtering; bind must have set that callback first.
     */
    public void forApToCheckBindState(DeviceProductBean bindDevice) {
        Logc.i("uu ======forApToCheckBindState " + bindDevice.getDeviceMacAddr());
        bindDevice.setModuleType(ModuleType.AP);
        onBindCallBack.onSucess(bindDevice);
    }

    /**
     * True only when the registered module for this id is a hybrid module currently in AP mode;
     * unknown ids and other module types give false.
     */
    public boolean isHybird(int modeId) {
        BaseFactory factory = modules.get(modeId);
        if (factory != null) {
            if (factory instanceof HybirdModuleFactory) {
                return ((HybirdModuleFactory) factory).isAp();
            }
        }
        return false;
    }

    /**
     * Id 70 counts as true regardless of what is registered under it.
     */
    public boolean isHybirdOrHetAp(int modelId) {
        return isHybird(modelId) || modelId == 70;
    }



    /**
     * Created with the manager; the listener drops everything until currentDevice is set, then
     * only accepts devices with the same type and subtype ids.
     */
    private BindDataInteractions dataInteractions = new BindDataInteractions(new OnDeviceDiscoverListener<UdpDeviceDataBean>() {
        @Override
        public void onDiscover(UdpDeviceDataBean bindDevice) {
            if (currentDevice == null) {
                return;
            }
            Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "过滤设备条件:" + "大类[" + currentDevice.getDeviceTypeId() + "] 小类[" + currentDevice.getDeviceSubtypeId() + "]");
            if (currentDevice != null && bindDevice != null && bindDevice.getDeviceType() == currentDevice.getDeviceTypeId() && bindDevice.getDeviceSubType() == currentDevice.getDeviceSubtypeId()) {
                // Results are built on a clone of currentDevice, so the stored device itself is
                // never changed; a null clone is skipped.
                DeviceProductBean deviceProductBean = currentDevice.clone();
                if (deviceProductBean != null) {
                    deviceProductBean.setIp(bindDevice.getIp());
                    deviceProductBean.setPort(bindDevice.getPort());
                    deviceProductBean.setDeviceMacAddr(bindDevice.getDeviceMac());
                    deviceProductBean.setDeviceTypeId(bindDevice.getDeviceType());
                    deviceProductBean.setDeviceSubtypeId(bindDevice.getDeviceSubType());
                    deviceProductBean.setBrandId(bindDevice.getCustomerId());
                    // Open-protocol devices are tagged with version 11, others with 10.
                    deviceProductBean.setProtocolVersion(bindDevice.isOpenProtocol() ? 11 : 10);
                    processBind(deviceProductBean);
                }
            }
        }
    });


    /**
     * Uses the application context rather than the one passed to build.
     */
    private void startUdpService() throws Exception {
        dataInteractions.startUdpService(AppDelegate.getAppContext());
    }

    /**
     * Forwards to the UDP layer only when no module is chosen yet or the chosen one is Wi-Fi, AP
     * or hybrid; BLE and gateway modules ignore the call.
     */
    public void startConfigWiFiModule(String ssid, short packageLength, String password, String deviceId, boolean isWiFi, int number) {
        if (module == null)
            dataInteractions.startConfigDeviceModule(ssid, packageLength, password, deviceId, isWiFi, number);

        if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory || module instanceof HybirdModuleFactory)
            dataInteractions.startConfigDeviceModule(ssid, packageLength, password, deviceId, isWiFi, number);
    }

    /**
     * Stops the UDP config when no module is chosen or for Wi-Fi, AP and HeTApModuleImpl modules;
     * AP modules are also released here, and hybrid modules are released separately below.
     */
    public void stopConfigWiFiModule(Context context) {
        if (module == null)
            dataInteractions.stopConfigDeviceModule(context);

        if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory || module instanceof HeTApModuleImpl) {
            dataInteractions.stopConfigDeviceModule(context);
            if (module instanceof ApModuleFactory) {
                ((ApModuleFactory) module).release();
            }
        }

        if (module != null) {
            if (module instanceof HybirdModuleFactory)
                ((HybirdModuleFactory) module).release();
        }

    }

    /**
     * Passes the target IP and raw bytes to the UDP layer unchanged.
     */
    public void send8100(String ip, byte[] cmds) {
        if (dataInteractions != null) {
            dataInteractions.send8100Data(ip, cmds);
        }
    }

    /**
     * Forwards the listener to the UDP layer, which calls it rather than this class.
     */
    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener onDeviceRecvSsidListener) {
        if (dataInteractions != null) {
            dataInteractions.setOnDeviceRecvSsidListener(onDeviceRecvSsidListener);
        }
    }

    /**
     * Returns whatever is stored under 1; since build swaps that entry, the result depends on the
     * last build call.
     */
    public BleModulesImpl getBle() {
        BleModulesImpl ble = (BleModulesImpl) modules.get(1);
        return ble;
    }

}
