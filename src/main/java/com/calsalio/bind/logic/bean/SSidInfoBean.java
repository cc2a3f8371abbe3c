package com.calsalio.bind.logic.bean;

/**
 * The router a Wi-Fi device is to join: its SSID and password.
 */
public class SSidInfoBean {
    private String ssid;
    private String pass;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
