/*
 * Process-wide entry point for the bracelet Bluetooth client: init tears down any previous
 * LoviCoCoBLEClient, builds a new one configured with the current access token and an
 * environment-specific host path, binds its service and loads a page into the given WebView.
 * Scanning and release then act on that client's service, and each is skipped while the service
 * has not yet connected.
 */
package com.calsalio.campus.ble;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.campus.utils.SharePreferenceUtils;

public class BleManager {
    public static final String TAG = BleManager.class.getCanonicalName();
    private static BleManager bleManager;

    private BleManager() {
    }

    /**
     * Static and public, so every caller shares one client, which each init call replaces.
     */
    public static LoviCoCoBLEClient client = null;

    public static BleManager getInstance() {
        if (null == bleManager) {
            synchronized (BleManager.class) {
                if (null == bleManager) {
                    bleManager = new BleManager();
                }
            }
        }
        return bleManager;
    }


    public void init(WebView webView, Activity activity) {
        if (client != null) {
            client.Release();
            client = null;
        }
        client = new LoviCoCoBLEClient();
        // The access token fills the OPENID slot, and the host is the saved network environment
        // plus a fixed bracelet path.
        client.SetConfig("YOUR_MPID", TokenManager.getInstance().getAuthModel().getAccessToken(),
                SharePreferenceUtils.getInstance().getNetEnvironment() + "/v1/app/campus/ilovi/bracelet");
        client.Execute(activity);
        String url = "http://dev.lovicoco.com/lapp/TEST/LappTest.aspx";
        webView.loadUrl(url);
    }

    /**
     * Only the service is released; the binding and client reference stay until the next init.
     */
    public void release() {
        if (client != null && client.GetService() != null) {
            client.GetService().Release();
        }
    }


    public void startScan() {

            if (client != null && client.GetService() != null) {
                Log.i(TAG, "startScan: -----开按扫描-----");
                client.GetService().startScanWXDevice("{\"btVersion\":\"ble\"}");
            }

    }

    public void stopScan() {
        if (client != null && client.GetService() != null) {
            Log.i(TAG, "stopScan: -----结束扫描-----");
            client.GetService().stopScanWXDevice();
        }

    }
}
