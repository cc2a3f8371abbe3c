package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The hybrid module (id 53). Its Wi-Fi smart-config engine is not part of this program; what it has is the AP
 * engine of com.calsalio.ap: startConfig looks for the device's hotspot, and once one is found the module is in
 * AP mode (isAp) and switchRouter moves the device onto the router (ssid and password of init's SSidInfoBean).
 * A device that reaches the router by itself is found through ModuleManager's UDP listener as a Wi-Fi device.
 */
public class BybirdModuleImpl implements HybirdModuleFactory<DeviceProductBean> {

    public static final int MODULE_ID = 53;

    private final com.calsalio.ap.HeTApModuleImpl ap;
    private String ssid;
    private String pass;
    private volatile boolean apMode;

    public BybirdModuleImpl(Context context) {
        this.ap = new com.calsalio.ap.HeTApModuleImpl(context);
    }

    public static BybirdModuleImpl initialize(Context context) {
        return new BybirdModuleImpl(context);
    }

    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void setSSIDPassword(String pass) {
        this.pass = pass;
    }

    @Override
    public boolean init(DeviceProductBean device, final IDeviceDiscover<DeviceProductBean> callback, Context context, Object o) throws Exception {
        apMode = false;
        if (o == null && ssid != null) {
            SSidInfoBean router = new SSidInfoBean();
            router.setSsid(ssid);
            router.setPass(pass);
            o = router;
        }
        return ap.init(device, new IDeviceDiscover<DeviceProductBean>() {
            @Override
            public void onStartScan() {
                if (callback != null) callback.onStartScan();
            }

            @Override
            public void onDiscover(DeviceProductBean[] devices) {
                apMode = true;
                if (callback != null) callback.onDiscover(devices);
            }

            @Override
            public void onScanFailed(Throwable e) {
                if (callback != null) callback.onScanFailed(e);
            }
        }, context, o);
    }

    @Override
    public void startConfig() throws Exception {
        ap.startConfig();
    }

    @Override
    public boolean isAp() {
        return apMode;
    }

    public void switchRouter(IBindStatusCallback<DeviceProductBean> callback, DeviceProductBean device) {
        ap.switchRouter(callback, device);
    }

    @Override
    public void release() {
        ap.release();
        apMode = false;
    }

    @Override
    public void stopConfig() {
        ap.stopConfig();
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
