package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * A virtual device's H5 page version (/v1/app/cms/app/upgrade/get, appType 5). Serializable: it is handed to
 * the download screen.
 */
public class H5VirtualBean implements Serializable {
    /** The virtual device's model id. */
    private String appSign;
    private String mainVersion;
    /** The pages' zip. */
    private String url;

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }
}
