package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as ApConnUtil drives it: switch on, scan, find or add a saved network, join it.
 */
public class WifiUtils {

    private final WifiManager wifiManager;
    private List<WifiConfiguration> configurations = new ArrayList<>();

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID the phone is connected to, without quotes; null when none. */
    public static String getSSid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void WifiOpen() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /** Reloads the saved networks that IsConfiguration looks in. */
    public void getConfiguration() {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        configurations = list == null ? new ArrayList<WifiConfiguration>() : list;
    }

    /** The network id of the saved network named quotedSsid ("\"name\""), -1 when there is none. */
    public int IsConfiguration(String quotedSsid) {
        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID != null && configuration.SSID.equals(quotedSsid)) {
                return configuration.networkId;
            }
        }
        return -1;
    }

    /** Joins the saved network networkId; false when the phone refused. */
    public boolean ConnectWifi(int networkId) {
        return wifiManager.enableNetwork(networkId, true);
    }

    /** Joins the open network (no password) of scanResult; false when there is none or the phone refused. */
    public boolean isConnectNoPass(ScanResult scanResult) {
        if (scanResult == null || TextUtils.isEmpty(scanResult.SSID)) {
            return false;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + scanResult.SSID + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wifiManager.addNetwork(configuration);
        return id != -1 && ConnectWifi(id);
    }

    /**
     * Saves the network ssid with password (WEP when the scan results show it so, else WPA) and returns its
     * network id, -1 when the phone refused.
     */
    public int AddWifiConfig(List<ScanResult> scanResults, String ssid, String password) {
        boolean wep = false;
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (result != null && ssid.equals(result.SSID) && result.capabilities != null) {
                    wep = result.capabilities.contains("WEP");
                    break;
                }
            }
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        if (wep) {
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            configuration.preSharedKey = "\"" + password + "\"";
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return wifiManager.addNetwork(configuration);
    }
}
