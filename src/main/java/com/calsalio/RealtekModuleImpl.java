/*
 * Wraps an EcoBaoManager as a Wi‑Fi configuration module: the network name and password are pushed
 * into it, and startConfig hands off to it. The manager is created lazily in setSSIDPassword, so
 * that call must come before startConfig. A name set earlier is replayed into the new manager when
 * it is created.
 */
package com.calsalio;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.log.Logc;
import com.tordalia.simpleconfiglib.EcoBaoManager;

public class RealtekModuleImpl implements WiFiModuleFactory {

    private EcoBaoManager ecoBaoManager;
    private String ssid;
    private String pass;
    private static final String TAG = "uu.realtek";
    Context context;

    public RealtekModuleImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setSSID(String ssid) {
        this.ssid = ssid;
        // Before the manager exists the name is only stored, and setSSIDPassword forwards it
        // later.
        if (ecoBaoManager != null) {
            ecoBaoManager.setSsid(ssid);
        }
    }

    @Override
    public void setSSIDPassword(String pass) {
        this.pass = pass;
        if (ecoBaoManager == null) {
            ecoBaoManager = new EcoBaoManager(context);
            if (ssid != null) {
                ecoBaoManager.setSsid(ssid);
            }
        }
        if (ecoBaoManager != null) {
            ecoBaoManager.setSsidPassWord(pass);
        }
    }

    @Override
    public void startConfig() throws Exception {
        // Both checks fail when setSSIDPassword was never called, because that is the only place
        // the manager and the password are set.
        if (ecoBaoManager == null) {
            throw new Exception("ecoBaoManager module init failed.");
        }
        if (pass == null) {
            throw new Exception("WiFi's password is null");
        }
        Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "uu## ecoBaoManager.startConfig ssid=" + ssid);
        ecoBaoManager.startConfig();
    }

    @Override
    public void stopConfig() {
        if (ecoBaoManager != null) {
            ecoBaoManager.release();
        }
    }

    @Override
    public int getModuleId() {
        return 4;
    }
}
