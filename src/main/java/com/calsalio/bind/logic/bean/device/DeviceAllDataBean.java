package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * All bindable products, by device type.
 */
public class DeviceAllDataBean {
    private List<DeviceTypeIdBean> deviceTypeVos;

    public List<DeviceTypeIdBean> getDeviceTypeVos() {
        return deviceTypeVos;
    }

    public void setDeviceTypeVos(List<DeviceTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }
}
