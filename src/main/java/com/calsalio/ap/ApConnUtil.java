/*
 * Provisions a device through its own access point. It scans for networks whose name contains a
 * filter and reports each one as a cloned product bean. It then joins the chosen hotspot, keeps
 * sending the router's name and password to the device until a reply arrives, and switches back to
 * the router. A broadcast receiver rescans on connectivity changes and detects when the phone has
 * joined the hotspot or the router; connThread and thread0100 are background loops that this
 * receiver, recv8200 and release interrupt. Call the router setters and setFilter before init,
 * because the first scan reads them.
 */
package com.calsalio.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.ArrayList;
import java.util.List;

public class ApConnUtil {
    private WifiUtils mWifiUtils;
    private String mDeviceApWiFi;
    private String mRouterSsid;
    private Context context;
    private String mRouterPassword;
    private DeviceProductBean device;
    private ScanResult mRouterScanResult;
    private ScanResult mDeviceApScanResult;
    /**
     * Default name fragment, matched case-insensitively against scanned network names; null makes
     * every named network match.
     */
    private String filter = "het";
    private WifiReceiver receiverWifi = new WifiReceiver();
    private boolean wifireceiverRegiter = false;
    private ApCallBack<DeviceProductBean> apCallBack;
    /**
     * Latest scan results, replaced by each scan thread and read by findScanResult and
     * AddWifiConfig.
     */
    private List<ScanResult> list = new ArrayList<ScanResult>();
    private Thread connThread = null;
    private int bindStep = 0;//0是空闲,1是在进行中
    private Thread thread0100 = null;

    public ApConnUtil(Context context) {
        this.context = context;
    }

    /**
     * mWifiUtils is created only here, so scan and connect need init first; the first scan starts
     * immediately.
     */
    public void init() {
        bindStep = 0;
        mWifiUtils = new WifiUtils(context);
        registerWifiListener(context);
        scan();
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;

    }

    private void registerWifiListener(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.STATE_CHANGE");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiverWifi, filter);
        wifireceiverRegiter = true;
    }

    private void unregisterWifiListener(Context context) {
        if (receiverWifi != null && context != null) {
            // The flag stops a second unregister from reaching unregisterReceiver, which throws
            // for a receiver that is not registered, for example when release follows the hotspot
            // join that already unregistered it.
            if (wifireceiverRegiter) {
                context.unregisterReceiver(receiverWifi);
                wifireceiverRegiter = false;
            }
        }
    }

    public void release() {
        unregisterWifiListener(context);
        if (connThread != null) {
            connThread.interrupt();
        }
        interupt0100thread();
    }

    private void interupt0100thread() {
        if (thread0100 != null) {
            thread0100.interrupt();
            thread0100 = null;
        }
    }


    /**
     * Called when the device answers the credentials packet. It records the device's MAC on the
     * current device when one exists, stops the resend loop, and reconnects to the router, which
     * also resets bindStep so scanning resumes.
     */
    public void recv8200(UdpDeviceDataBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getDeviceMac())) {
            if (ModuleManager.getInstance().getCurrentDevice() != null) {
                ModuleManager.getInstance().getCurrentDevice().setDeviceMacAddr(bean.getDeviceMac());
            }
        }
        interupt0100thread();
        backMainSSID();
    }

    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Every registered broadcast, including scan-results-available, triggers a fresh scan,
            // which scan itself skips while bindStep is 1.
            scan();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo state = (NetworkInfo) parcelable;
                if (state.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String ssid = WifiUtils.getSSid(context);
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======当前连接WiFi:" + ssid + " 目标WIFI:" + mDeviceApWiFi);
                    if (!TextUtils.isEmpty(mDeviceApWiFi) && !TextUtils.isEmpty(ssid)) {
                        // Joined the target hotspot. Clearing mDeviceApWiFi and unregistering the
                        // receiver make this branch run once. The retry loop is stopped, and the
                        // credentials loop starts after 3 seconds so the new link can settle
                        // before the device address is computed.
                        if (mDeviceApWiFi.equalsIgnoreCase(ssid)) {
                            String deviceApWiFi = mDeviceApWiFi;
                            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======成功连接热点 " + mDeviceApWiFi);
                            mDeviceApWiFi = null;
                            unregisterWifiListener(context);
                            connThread.interrupt();
                            connThread = null;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    do8100Command();
                                }
                            }, 3000);
                        }

                    } else {
                        // Reached only when no hotspot target is pending. If the phone is already
                        // on the router and no bind is running, this stops a connect loop that
                        // would otherwise keep retrying, as it does when the router password is
                        // empty.
                        if (!TextUtils.isEmpty(mRouterSsid) && !TextUtils.isEmpty(ssid)) {
                            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu======成功切换到路由器了 " + mRouterSsid);
                            if (mRouterSsid.equalsIgnoreCase(ssid) && bindStep == 0) {
                                if (connThread != null) {
                                    connThread.interrupt();
                                    connThread = null;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void scan() {
        // bindStep 1 means a hotspot join is in progress, and scanning is skipped so it does not
        // disturb that join.
        if (bindStep > 0) {
            return;
        }
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "==== start scan...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                mWifiUtils.WifiOpen();
                mWifiUtils.WifiStartScan();
                try {
                    // Waits 3 seconds for the system scan before reading results; an interrupt
                    // only cuts the wait short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                list = mWifiUtils.getScanResults();
                mWifiUtils.getConfiguration();
                if (list != null) {
                    // Walks the results from last to first, so mDeviceApScanResult ends up as the
                    // first matching entry in list order. Every match is reported, so the same
                    // device is reported again on each scan.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ScanResult item = list.get(i);
                        if (item == null || TextUtils.isEmpty(item.SSID)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(mRouterSsid) && mRouterSsid.equalsIgnoreCase(item.SSID)) {
                            mRouterScanResult = item;
                        }
                        String ssname = item.SSID;
                        if (filter == null || ssname.toUpperCase().contains(filter.toUpperCase())) {
                            mDeviceApScanResult = item;
                            if (apCallBack != null && device != null) {
                                DeviceProductBean prodcutBean = device.clone();
                                prodcutBean.setScanResult(item);
                                // The BSSID without colons serves as both MAC and product code, so
                                // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                                prodcutBean.setDeviceMacAddr(item.BSSID.replaceAll(":", ""));
                                prodcutBean.setProductName(item.SSID);
                                prodcutBean.setProductCode(prodcutBean.getDeviceMacAddr());
                                apCallBack.onScanResult(prodcutBean);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    // 切换回主路由器
    private void backMainSSID() {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid, mRouterPassword);
        // Resetting the step re-enables scanning after the bind.
        bindStep = 0;
    }

    public void bind(String ssid) {
        // The target is stored before connecting so the receiver can recognise it. The empty
        // password sends connectWiFi down the saved-configuration path, and bindStep 1 pauses
        // scanning until backMainSSID.
        mDeviceApWiFi = ssid;
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======开始连接设备热点 " + mDeviceApWiFi);
        connect(mDeviceApWiFi, "");
        bindStep = 1;
    }

    public void connect(final String ssid, final String password) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // Only one connect loop runs at a time, because the previous loop is interrupted before
        // the field is replaced.
        if (connThread != null) {
            connThread.interrupt();
        }
        connThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Retries every 5 seconds until connectWiFi returns true or the thread is
                    // interrupted. With an empty password connectWiFi always returns false, so
                    // that loop ends only through an interrupt from the receiver or from release.
                    while (true) {
                        if (connectWiFi(ssid, password) == true) {
                            break;
                        }
                        // 每五秒去连一次,直到连上
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        connThread.setName("connectWiFi");
        connThread.start();
    }

    private boolean connectWiFi(String ssid, String password) {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====当前WIFI信息,SSID:" + ssid);
        // The name is wrapped in double quotes before lookup, and -1 means no saved configuration
        // was found.
        int wifiItemId = mWifiUtils.IsConfiguration("\"" + ssid + "\"");
        // 该热点可能有密码吗？或者说，该热点是否需要填写密码
        if (TextUtils.isEmpty(password)) {
            // 存在该热点的配置信息
            if (wifiItemId != -1) {
                // 利用该热点的配置信息正在连接指定WiFi
                if (mWifiUtils.ConnectWifi(wifiItemId)) {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====正在连接指定WIFI:" + ssid);
                } else {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====else 正在连接指定WIFI失败...:" + ssid);
                }
            } else { // 如果没有该热点的配置信息
                // 是否连接上该热点？
                ScanResult apScanResult = findScanResult(ssid);
                if (apScanResult != null && mWifiUtils.isConnectNoPass(apScanResult)) {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====经判断,已经连接WIFI:" + ssid);
                } else {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====else 正在连接指定WIFI失..wifiItemId.:" + ssid);
                }
            }
            return false;
        } else if (!TextUtils.isEmpty(password)) { // 需要密码
            // 添加该热点的配置信息
            wifiItemId = mWifiUtils.AddWifiConfig(list, ssid, password);
            // -1 means the configuration could not be added; returning false makes the loop try
            // again in 5 seconds.
            if (wifiItemId == -1) {
                Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====有密码WIFI连接失败:" + ssid);
                return false;
            }
            mWifiUtils.getConfiguration();
            // The connect result is only logged. True is returned either way, so the loop stops
            // once a configuration was added.
            if (mWifiUtils.ConnectWifi(wifiItemId)) {
                Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====正在连接有密码WIFI:" + ssid);
            }
        } else {
            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====WIFI密码不能为空:" + ssid + " " + password);
        }
        return true;
    }

    private ScanResult findScanResult(String ssid) {
        // Works on a local copy of the reference, so a scan thread replacing list does not change
        // the search midway. Unlike the router match in scan, this comparison is case-sensitive.
        List<ScanResult> results = list;
        if (results != null) {
            for (ScanResult item : results) {
                if (item != null && ssid.equals(item.SSID)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setmRouterSsid(String ssid) {
        this.mRouterSsid = ssid;
    }

    public void setMainSsisPassword(String password) {
        this.mRouterPassword = password;
    }


    public void setApCallBack(ApCallBack<DeviceProductBean> callback) {
        this.apCallBack = callback;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    private void do8100Command() {
        final String ip = IpUtils.pieceIP(context, (byte) 0x1);
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "######## ip" + ip);

        // The address and payload are computed once, so every resend carries the same values.
        final byte[] body = package0100Data();

        thread0100 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the credentials every 2 seconds until recv8200 or release interrupts
                    // the thread.
                    while (true) {
                        ModuleManager.getInstance().send8100(ip, body);
                        Thread.sleep(2000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        thread0100.setName("do0100Command");
        thread0100.start();
    }


    /**
     * The layout is one byte of name length, one byte of password length, then the name bytes and
     * the password bytes in the platform default charset. For example, name "ab" with password
     * "xyz" gives 2, 3, 'a', 'b', 'x', 'y', 'z', which is 7 bytes. A null password gives length 0
     * and no password bytes.
     */
    private byte[] package0100Data() {
        byte[] ssidBytes = mRouterSsid.getBytes();
        byte[] passwordBytes = mRouterPassword != null ? mRouterPassword.getBytes() : null;
        int ssidLength = ssidBytes.length;
        int passwordLength = passwordBytes != null ? passwordBytes.length : 0;
        byte[] data = new byte[2 + ssidLength + passwordLength];
        data[0] = (byte) ssidLength;
        data[1] = (byte) passwordLength;
        System.arraycopy(ssidBytes, 0, data, 2, ssidLength);
        if (passwordBytes != null) {
            System.arraycopy(passwordBytes, 0, data, 2 + ssidLength, passwordLength);
        }
        return data;
    }

}
