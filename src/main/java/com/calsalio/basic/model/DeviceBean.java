package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * A device bound in the cloud, as the device replies carry it (e.g. /v1/device/getDeviceInfo). The field names are
 * the JSON names, the same as the app's own Device bean, so the two convert through a Gson round trip. The type
 * parameter lets callers name the kind of extra data they pair with the device; no field depends on it.
 */
public class DeviceBean<T> implements Serializable {
    private String deviceId;
    private String macAddress;
    private String productCode;
    private String userKey;
    private int productId;
    private int moduleId;
    private int roomId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getProductId() {
        return productId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getRoomId() {
        return roomId;
    }
}
