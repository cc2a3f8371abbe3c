/*
 * Holds three String values of a device record, its broadcast data, id and model. Each has a
 * getter and setter with no checks, so an unset value reads as null.
 */
package com.calsalio.campus.bean;

public class BleBean {

    private String base64BroadcastData;
    private String deviceid;
    private String devicemodel;




    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getBase64BroadcastData() {
        return base64BroadcastData;
    }

    public void setBase64BroadcastData(String base64BroadcastData) {
        this.base64BroadcastData = base64BroadcastData;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
