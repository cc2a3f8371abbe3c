package com.calsalio.campus.bean;

/**
 * A user the parent has authorised to see a student (authorizationUser in the inviteBind reply),
 * with the name and phone given when the user was added (C/parent/bindNewUser).
 */
public class AuthorizationUserBean {
    private String userId;
    private String parentName;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPhone() {
        return phone;
    }
}
