/*
 * Keeps one shared entry point to the binding SDK and hands out its sub-APIs (bind, data, Wi-Fi
 * input, QR bind, test), each created on first request. release tears down the bind and data APIs
 * and drops the Wi-Fi input and QR ones, so the next getter call after it builds a fresh instance.
 */
package com.calsalio.bind.logic;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.DataApi;
import com.calsalio.bind.logic.sdk.QrBindApi;
import com.calsalio.bind.logic.sdk.TestApi;
import com.calsalio.bind.logic.sdk.WiFiInputApi;

public class HeTBindApi {

    private static HeTBindApi instance;
    private BindApi bindApi;
    private DataApi dataApi;
    private WiFiInputApi wiFiInputApi;
    private QrBindApi qrBindApi;
    private TestApi testApi;
    private int hostType;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static HeTBindApi getInstance() {
        if (instance == null) {
            synchronized (HeTBindApi.class) {
                if (instance == null) {
                    instance = new HeTBindApi();
                }
            }
        }

        return instance;
    }


    /**
     * Hands the bean classes used by binding to AppDelegate.addModelClass; call it before code
     * that relies on those classes being registered there.
     */
    public void init() {
        AppDelegate.addModelClass(SSidInfoBean.class, DeviceProductBean.class,
                DeviceBrandBean.class, DeviceTypeIdBean.class, DeviceHotProductBean.class, DeviceAllDataBean.class);
    }

    public void release() {
        // The bind API stops scanning and drops its server bean before its own release and before
        // the field is cleared.
        if (bindApi != null) {
            bindApi.stopScan();
            bindApi.setServerBean(null);
            bindApi.release();
            bindApi = null;
        }

        if (dataApi != null) {
            dataApi.release();
            dataApi = null;
        }

        // The Wi-Fi input and QR APIs are only dereferenced, not released; testApi is kept across
        // release.
        if (wiFiInputApi != null) {
            wiFiInputApi = null;
        }

        if (qrBindApi != null) {
            qrBindApi = null;
        }
    }

    public TestApi getTestApi() {
        if (testApi == null) {
            testApi = new TestApi();
        }
        return testApi;
    }

    public DataApi getDataApi() {
        if (dataApi == null) {
            dataApi = new DataApi();
        }

        return dataApi;
    }

    public QrBindApi getQrBindApi() {
        if (qrBindApi == null) {
            qrBindApi = new QrBindApi();
        }

        return qrBindApi;
    }

    public WiFiInputApi getWiFiInputApi() {
        if (wiFiInputApi == null) {
            wiFiInputApi = new WiFiInputApi();
        }

        return wiFiInputApi;
    }

    public BindApi getBindApi() {
        if (bindApi == null) {
            bindApi = new BindApi();
        }

        return bindApi;
    }

    /**
     * Plain stored value with no default other than 0; nothing here interprets it.
     */
    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }
    
}
