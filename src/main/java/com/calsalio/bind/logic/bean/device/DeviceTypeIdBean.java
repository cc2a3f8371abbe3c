package com.calsalio.bind.logic.bean.device;

import java.util.List;

/**
 * A device type with its products. When merge is set, products of the same type and subtype are shown as
 * one; showBrand says whether they are grouped by brand (brand) or listed directly (product).
 */
public class DeviceTypeIdBean {
    private int deviceTypeId;
    private boolean merge;
    private boolean showBrand;
    private List<DeviceBrandBean> brand;
    private List<DeviceProductBean> product;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isShowBrand() {
        return showBrand;
    }

    public void setShowBrand(boolean showBrand) {
        this.showBrand = showBrand;
    }

    public List<DeviceBrandBean> getBrand() {
        return brand;
    }

    public void setBrand(List<DeviceBrandBean> brand) {
        this.brand = brand;
    }

    public List<DeviceProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }
}
