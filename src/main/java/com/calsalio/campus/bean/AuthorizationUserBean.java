package com.calsalio.campus.bean;

/**
 * A user the parent has authorised to see a student (authorizationUser in the inviteBind reply).
 */
public class AuthorizationUserBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
