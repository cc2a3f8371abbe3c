package com.calsalio.bluetoothoperate.manager;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The Bluetooth devices the app has connected, by MAC address, and the context the Bluetooth code
 * works in (the application's).
 */
public class BluetoothDeviceManager {

    private static final BluetoothDeviceManager INSTANCE = new BluetoothDeviceManager();

    private final Map<String, BaseBluetoothDevice> devices = new HashMap<>();

    private BluetoothDeviceManager() {
    }

    public static BluetoothDeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The application context (AppDelegate's).
     */
    public Context getContext() {
        return AppDelegate.getAppContext();
    }

    /**
     * Lists the device under its address; a device listed under the same address before is
     * replaced.
     */
    public synchronized void addDevice(BaseBluetoothDevice device) {
        String mac = BleUtil.convertValidMac(device.getDevice().getAddress());
        if (mac != null) {
            devices.put(mac, device);
        }
    }

    /**
     * The device listed under the address, in any of the forms BleUtil.convertValidMac accepts,
     * or null.
     */
    public synchronized BaseBluetoothDevice getDevice(String mac) {
        String valid = BleUtil.convertValidMac(mac);
        return valid == null ? null : devices.get(valid);
    }
}
