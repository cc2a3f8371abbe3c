package com.calsalio.device.logic.bean;

/**
 * A user a device is shared with (device auth user list).
 */
public class DeviceAuthUserBean {
    private String userId;
    private String userName;
    /** The user's account: a phone number (or an e-mail address). */
    private String account;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
