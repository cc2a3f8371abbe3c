package com.calsalio.h5.sdk.bean;

/**
 * The common H5 SDK version (/v1/app/cms/app/upgrade/get, appType 6). mainVersion is an integer as text.
 */
public class H5DeviceSdkBean {
    private String appSign;
    private String mainVersion;
    /** The SDK zip. */
    private String url;

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
