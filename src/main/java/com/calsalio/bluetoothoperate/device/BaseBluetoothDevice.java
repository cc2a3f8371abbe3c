package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;

/**
 * A Bluetooth device the app talks to and its GATT link. {@link #connect} opens the link and
 * lists the device with BluetoothDeviceManager, so that other parts (the firmware upgrade) can
 * find it by its MAC address and take the link down before they open their own.
 */
public class BaseBluetoothDevice {

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private volatile boolean connected;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BleLog.i("device " + device.getAddress() + " status: " + status + " ,newState: " + newState);
            connected = newState == BluetoothProfile.STATE_CONNECTED;
        }
    };

    public BaseBluetoothDevice(BluetoothDevice device) {
        if (device == null) {
            throw new NullPointerException("BluetoothDevice is null");
        }
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Opens the GATT link (connected once the device answers) and lists this device with
     * BluetoothDeviceManager.
     */
    public synchronized void connect(Context context) {
        if (gatt == null) {
            gatt = device.connectGatt(context, false, callback);
        } else {
            gatt.connect();
        }
        BluetoothDeviceManager.getInstance().addDevice(this);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Takes the link down and frees it; the device stays listed and can be connected again.
     */
    public synchronized void disconnect() {
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
}
