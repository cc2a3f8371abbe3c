package com.calsalio.bind.logic.api.bind.modules.ble;

import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * BLE module ids and the product catalogue by device type. Bind type 1 and module id 1 are BLE; module id 1 is
 * the old BLE module (BleModulesImpl), other BLE products go through BleModuleTwoRomImpl; module id 64 is BLE
 * carrying Wi-Fi settings (BleWiFiModulesImpl).
 */
public class BleModuleManager {

    private static final int BLE = 1;
    private static final int BLE_WIFI = 64;

    private static BleModuleManager instance;

    private final Map<Integer, DeviceTypeIdBean> devices = new HashMap<>();

    public static synchronized BleModuleManager getInstance() {
        if (instance == null) {
            instance = new BleModuleManager();
        }
        return instance;
    }

    public static boolean isBle(int bindTypeOrModuleId) {
        return bindTypeOrModuleId == BLE;
    }

    public static boolean isOldBle(int moduleId) {
        return moduleId == BLE;
    }

    public static boolean isBleWiFi(int moduleId) {
        return moduleId == BLE_WIFI;
    }

    /** The device type kept under deviceTypeId, null when none. */
    public synchronized DeviceTypeIdBean getDevice(int deviceTypeId) {
        return devices.get(deviceTypeId);
    }

    /** Keeps deviceTypeIdBean under deviceTypeId, replacing what was there. */
    public synchronized void addMap(int deviceTypeId, DeviceTypeIdBean deviceTypeIdBean) {
        devices.put(deviceTypeId, deviceTypeIdBean);
    }
}
