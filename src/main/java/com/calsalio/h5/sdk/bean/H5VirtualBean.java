package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * A virtual device's H5 page version (/v1/app/cms/app/upgrade/get, appType 5). Serializable: it is handed to
 * the download screen.
 */
public class H5VirtualBean implements Serializable {
    private String mainVersion;

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }
}
