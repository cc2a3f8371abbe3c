package com.calsalio.campus.bean;

/**
 * An authorised user kept when a student is edited (EditStudentBean.authorizationUser).
 */
public class UserIDBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
