package com.calsalio.device.logic.control.bean;

/**
 * Where a firmware file comes from and, once downloaded, where it lies.
 */
public class RomUpdateConfig {
    private String url;
    private String fileName;
    /** Local path, set when the download is complete. */
    private String romPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRomPath() {
        return romPath;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }
}
