/*
 * Binds to DeviceCollectService and wires its callbacks: Execute creates six StateChange handlers
 * and a ServiceConnection, and once the binding connects, the service receives those handlers, the
 * stored configuration and an initialize call. Scan results are posted on the EventBus as
 * SCAN_DEVICE events and the init result is stored in Status, while the other four handlers ignore
 * their notifications. SetConfig should precede Execute so its values are in place when the
 * connection callback reads them.
 */
package com.calsalio.campus.ble;

import fentania.android.buletooth.DeviceCollectService;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.webkit.WebView;

import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.utils.EventUtils;

import org.greenrobot.eventbus.EventBus;

public class LoviCoCoBLEClient {

    /**
     * Kept so the same connection can be handed to unbindService.
     */
    private ServiceConnection sConnection = null;
    /**
     * Null until onServiceConnected runs; callers of GetService check for that.
     */
    private DeviceCollectService mService = null;
    private StateChange deviceBindStateChange = null;
    private StateChange bluetoothStateChange = null;
    private StateChange deviceStateChange = null;
    private StateChange receiveDataFromWXDevice = null;
    private StateChange scanWXDeviceResult = null;
    private StateChange ServiceInitResult = null;
    private String MPID = "";
    private String OPENID = "";
    private String Host = "";
    /**
     * Starts as "None", changes only through the ServiceInitResult callback, and Release puts it
     * back to "None".
     */
    private String Status = "";
    /**
     * AppID and Token are never assigned beyond their empty defaults, so the service always
     * receives empty strings for them.
     */
    private String AppID = "";
    private String Token = "";

    public LoviCoCoBLEClient() {
        Status = "None";
    }

    public void SetConfig(String MPID, String OPENID, String Host) {
        this.MPID = MPID;
        this.OPENID = OPENID;
        this.Host = Host;
    }

    public DeviceCollectService GetService() {
        return mService;
    }

    /**
     * True only after the service has connected and its init callback has replaced the "None"
     * status.
     */
    public Boolean IsReady() {
        if (mService == null) {
            return false;
        }
        if (Status.equals("None")) {
            return false;
        }
        return true;
    }

    /**
     * Needs mService already set, because it is dereferenced before the unbind call.
     */
    public void UnBindService(Activity action) {
        mService.Release();
        action.unbindService(sConnection);
    }

    public void Release() {
        mService.Release();
        Status = "None";
    }

    /**
     * Re-sends the current configuration and runs initialization again on an already connected
     * service.
     */
    public void Initialize(WebView webView) {
        mService.SetConfig(MPID, OPENID, Host, AppID, Token);
        mService.initialize();
    }

    public void Execute(Activity action) {
        this.deviceBindStateChange = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
            }
        };

        this.bluetoothStateChange = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
            }
        };

        this.deviceStateChange = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
            }

        };

        this.receiveDataFromWXDevice = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
            }

        };

        this.scanWXDeviceResult = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
                // Forwards the raw scan result string to EventBus subscribers unchanged.
                EventBus.getDefault().post(new BaseEvent<String>(EventUtils.SCAN_DEVICE,paramString));
            }

        };
        this.ServiceInitResult = new StateChange() {
            @Override
            public void OnNotify(String paramString) {
                Status = paramString;
            }
        };
        this.sConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName namse, IBinder service) {
                DeviceCollectService.LocalBinder localBinder = (DeviceCollectService.LocalBinder) service;
                mService = localBinder.getService();
                // Handlers are registered before SetConfig and initialize, so they are in place
                // for whatever initialization reports.
                mService.RegisterEvent(deviceBindStateChange, bluetoothStateChange, deviceStateChange, receiveDataFromWXDevice, scanWXDeviceResult, ServiceInitResult);
                mService.SetConfig(MPID, OPENID, Host, AppID, Token);
                mService.initialize();
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };

        Intent intent = new Intent(action.getApplication(), DeviceCollectService.class);
        System.out.println("扫描结果---------->   启动服务");
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service when needed; the
        // intent targets the service through the application context.
        action.bindService(intent, sConnection, 1);
    }

}
