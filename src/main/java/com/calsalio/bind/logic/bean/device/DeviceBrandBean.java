package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * A brand of a device type with its products.
 */
public class DeviceBrandBean {
    private List<DeviceProductBean> product;

    public List<DeviceProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }
}
