package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

/**
 * The device to upgrade and the firmware file to send it.
 */
public class OtaConfig {
    private BluetoothDevice otaDevice;
    private String filePath;

    public BluetoothDevice getOtaDevice() {
        return otaDevice;
    }

    public OtaConfig setOtaDevice(BluetoothDevice otaDevice) {
        this.otaDevice = otaDevice;
        return this;
    }

    /** Local path of the downloaded firmware file. */
    public String getFilePath() {
        return filePath;
    }

    public OtaConfig setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
