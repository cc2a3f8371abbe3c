package com.calsalio.bind.logic.bean;

/**
 * The reply of a MAC/IMEI bind: the new device's id and its user key.
 */
public class BindSucessBean {
    private String deviceId;
    private String userKey;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
