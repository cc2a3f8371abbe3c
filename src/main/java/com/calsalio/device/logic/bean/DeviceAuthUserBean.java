package com.calsalio.device.logic.bean;

/**
 * A user a device is shared with (device auth user list).
 */
public class DeviceAuthUserBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
