package com.calsalio.version.lib.bean;

/**
 * The app's latest published version (/v1/app/cms/app/upgrade/get, appType 1), the keys of the campus Version bean.
 * HetVersionUpdateManager compares mainVersion with the installed versionCode and offers url when it is higher.
 */
public class AppVersionBean {
    /** The internal version number, compared with the installed versionCode. */
    private int mainVersion;
    /** The version name shown to the user. */
    private String externalVersion;
    private String releaseNote;
    /** Where the package is downloaded. */
    private String url;

    public int getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(int mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
