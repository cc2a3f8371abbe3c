package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * A device's H5 plug-in version (/v1/app/cms/app/upgrade/getLatestVersion). status "2" is a forced update.
 * Serializable: it travels in an Intent to the download screen.
 */
public class H5DevicePlugBean implements Serializable {
    private String productId;
    private String mainVersion;
    /** The plug-in zip. */
    private String url;
    private String releaseNote;
    private String status;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
