/*
 * Adapts ApConnUtil to the module factory interface. init builds and configures the helper, and
 * scan results come back through onScanResult. They are merged by MAC into a table, and the whole
 * table is reported to the discover callback. The device's reply arrives through onResult and is
 * passed on to finish the bind. init registers this object as the global receiver of such replies
 * and creates apTool, which every other method uses, so init must run first.
 */
package com.calsalio.ap;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

public class HeTApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>,
        OnDeviceRecvSsidListener<UdpDeviceDataBean> {

    protected ApConnUtil apTool;
    private DeviceProductBean device;
    private SSidInfoBean sSidInfoBean;
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();
    private Context context;


    public HeTApModuleImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startConfig() throws Exception {
        apTool.scan();
        // Scanning runs on a background thread, so onStartScan fires before any result arrives.
        if (onDiscovercallback != null) onDiscovercallback.onStartScan();
    }

    @Override
    public boolean init(DeviceProductBean deviceBean, IDeviceDiscover<DeviceProductBean> callback, Context context, Object o) throws Exception {
        this.context = context;
        this.device = deviceBean;
        this.onDiscovercallback = callback;
        String ssid = deviceBean.getRadioCastName();
        apTool = new ApConnUtil(context);
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this);
        apTool.setFilter(ssid);
        apTool.setDevice(deviceBean);
        apTool.setApCallBack(this);
        if (o != null && o instanceof SSidInfoBean) {
            sSidInfoBean = (SSidInfoBean) o;
            apTool.setMainSsisPassword(sSidInfoBean.getPass());
            apTool.setmRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        return false;
    }

    @Override
    public void stopConfig() {
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> callback, DeviceProductBean deviceBean) {
        // Joins the hotspot found for this device, so the bean must carry the ScanResult attached
        // during scanning.
        apTool.bind(deviceBean.getScanResult().SSID);
    }

    @Override
    public void release() {
        apTool.release();
    }

    private void notifyDevice() {
        // Each time a device is added, every device seen so far is reported, not just the new one.
        if (discoverHashtable != null && discoverHashtable.size() > 0) {
            DeviceProductBean[] deviceBeans = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(deviceBeans);

            if (deviceBeans.length > 0 && onDiscovercallback != null) {
                System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(deviceBeans);
            } else {
                notifyBleScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }

        }
    }

    private void notifyBleScanFailed(Throwable t) {
        if (onDiscovercallback != null) onDiscovercallback.onScanFailed(t);
    }

    @Override
    public int getModuleId() {
        return 28;
    }

    @Override
    public void onConnecting(MessgeModel msgModel) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onScanResult(DeviceProductBean scanResult) {
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getDeviceMacAddr())) {
            // Keys are upper-cased MACs, so a device found again on a rescan replaces its entry
            // instead of adding a duplicate.
            discoverHashtable.put(scanResult.getDeviceMacAddr().toUpperCase(), scanResult);
            notifyDevice();
        }
    }

    @Override
    public void onFailed(String scanResult) {
        Logc.e("======ApModuleImpl  onFailed " + scanResult);
        notifyBleScanFailed(new Exception(scanResult));
    }

    @Override
    public void onResult(UdpDeviceDataBean data) {
        // Replies that arrive before init are dropped.
        if (apTool != null) {
            apTool.recv8200(data);
        }
    }

}
