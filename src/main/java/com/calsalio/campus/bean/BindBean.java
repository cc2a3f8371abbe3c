package com.calsalio.campus.bean;

/**
 * JSON "data" of C/parent/uploadBindDeviceId: {"studentDataId", "type", "deviceId"}.
 */
public class BindBean {
    private int studentDataId;
    private int type;
    private String deviceId;

    public BindBean() {
    }

    public BindBean(int studentDataId, int type, String deviceId) {
        this.studentDataId = studentDataId;
        this.type = type;
        this.deviceId = deviceId;
    }

    public int getStudentDataId() {
        return studentDataId;
    }

    public void setStudentDataId(int studentDataId) {
        this.studentDataId = studentDataId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
