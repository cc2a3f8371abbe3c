package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * A firmware update offered by /v1/device/upgrade/check. newDeviceVersion reads like "1.2(3.4)": the MCU
 * version with the BLE version in brackets. A null filePath or pcbFilePath means that part has no file.
 * Serializable: it travels in an Intent to the upgrade screen.
 */
public class FirmwareUpdateBean implements Serializable {
    private String newDeviceVersion;
    private String filePath;
    private String pcbFilePath;
    /** Version id of the MCU firmware. */
    private int deviceVersionId;
    /** Version id of the BLE firmware. */
    private int deviceBleFirmId;

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }
}
