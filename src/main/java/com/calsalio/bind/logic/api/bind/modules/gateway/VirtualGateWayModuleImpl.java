package com.calsalio.bind.logic.api.bind.modules.gateway;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The virtual gateway (id 74): there is nothing to configure over the air, so startConfig reports the product
 * itself as the device found and bind reports it bound as GATEWAY.
 */
public class VirtualGateWayModuleImpl implements VirtualGateWayFactory {

    public static final int MODULE_ID = 74;

    private DeviceProductBean deviceProductBean;
    private IDeviceDiscover deviceDiscover;

    public void setDeviceProductBean(DeviceProductBean deviceProductBean) {
        this.deviceProductBean = deviceProductBean;
    }

    public void setDeviceDiscover(IDeviceDiscover deviceDiscover) {
        this.deviceDiscover = deviceDiscover;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startConfig() throws Exception {
        if (deviceProductBean == null) {
            throw new Exception("DeviceProductBean is null");
        }
        if (deviceDiscover != null) {
            deviceDiscover.onStartScan();
            deviceDiscover.onDiscover(new DeviceProductBean[]{deviceProductBean.clone()});
        }
    }

    @SuppressWarnings("unchecked")
    public void bind(DeviceProductBean device, OnBindCallBack callback) {
        device.setModuleType(ModuleType.GATEWAY);
        callback.onSucess(device);
    }

    @Override
    public void stopConfig() {
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
