package com.calsalio.campus.bean;

/**
 * JSON "data" of C/parent/bindNewUser: {"phone", "parentName"}.
 */
public class PhoneBean {
    private String phone;
    private String parentName;

    public PhoneBean() {
    }

    public PhoneBean(String phone, String parentName) {
        this.phone = phone;
        this.parentName = parentName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
