package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The login's credentials as the cloud's sign-in reply carries them: {"accessToken", "refreshToken", "expiresIn",
 * "openId"}. {@link com.calsalio.basic.data.api.token.TokenManager} keeps the current one.
 */
public class AuthModel implements Serializable {
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
