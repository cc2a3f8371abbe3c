package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.SSidInfoBean;

/**
 * A bindable product, and during a bind the device found for it: the product's ids and how it binds
 * (moduleId, bindType), then the found device's address. scanResult is the Wi-Fi network an AP-mode device
 * was found as; router is the network it is to join.
 */
public class DeviceProductBean implements Cloneable {
    private int productId;
    private String productName;
    private String productCode;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int brandId;
    private int moduleId;
    private int bindType;
    private int protocolVersion;
    /** 1 when products of the same type and subtype are merged into this one. */
    private int mergeComm;
    /** Name the device broadcasts (its AP SSID). */
    private String radioCastName;
    private String apPassword;
    private String imei;
    private String deviceMacAddr;
    private String ip;
    private int port;
    private transient ScanResult scanResult;
    private SSidInfoBean router;
    /** How the device was reached in this bind (set by ModuleManager). */
    private transient ModuleType moduleType;

    /**
     * A field-by-field copy (router and scan result are shared, not copied); null if copying fails.
     */
    @Override
    public DeviceProductBean clone() {
        try {
            return (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public SSidInfoBean getRouter() {
        return router;
    }

    public void setRouter(SSidInfoBean router) {
        this.router = router;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }
}
