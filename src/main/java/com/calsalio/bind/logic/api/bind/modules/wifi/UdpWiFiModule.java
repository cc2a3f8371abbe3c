package com.calsalio.bind.logic.api.bind.modules.wifi;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.log.Logc;

/**
 * A Wi-Fi module whose vendor smart-config engine is not part of this program: startConfig hands the router's
 * SSID and password to the devices over the phone's UDP link (0x8100 frames to the whole network, every two
 * seconds, through ModuleManager.startConfigWiFiModule) until stopConfig. Devices that answer are found through
 * ModuleManager's UDP listener.
 */
public class UdpWiFiModule implements WiFiModuleFactory {

    private final Context context;
    private final int moduleId;
    private String ssid;
    private String pass;

    public UdpWiFiModule(Context context, int moduleId) {
        this.context = context;
        this.moduleId = moduleId;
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
    public void startConfig() throws Exception {
        if (pass == null) {
            throw new Exception("WiFi's password is null");
        }
        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "uu## module " + moduleId + " startConfig ssid=" + ssid);
        ModuleManager.getInstance().startConfigWiFiModule(ssid, (short) 0, pass, null, true, 0);
    }

    @Override
    public void stopConfig() {
        ModuleManager.getInstance().stopConfigWiFiModule(context);
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }
}
