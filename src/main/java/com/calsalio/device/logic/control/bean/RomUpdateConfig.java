package com.calsalio.device.logic.control.bean;

import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaType;

/**
 * Where a firmware file comes from and, once downloaded, where it lies.
 */
public class RomUpdateConfig {
    private String url;
    private String fileName;
    /** Local path, set when the download is complete. */
    private String romPath;
    /** What the file upgrades, and the manager that sends it to the device. */
    private OtaType otaType;
    private IOtaManager otaManager;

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

    public OtaType getOtaType() {
        return otaType;
    }

    public void setOtaType(OtaType otaType) {
        this.otaType = otaType;
    }

    public IOtaManager getOtaManager() {
        return otaManager;
    }

    public void setOtaManager(IOtaManager otaManager) {
        this.otaManager = otaManager;
    }
}
