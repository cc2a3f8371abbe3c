package com.calsalio.mcuota.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What comes back over the GATT link: the device's indications and the outcome of each write.
 * BleManager hands them to the one registered observer (the running task).
 */
public interface DeviceResponseObserver {

    /** The device sent a value (indication or notification). */
    void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /** A write failed, or could not be made. */
    void onOperationFail(String message);

    /** A write reached the device; data is what was written. */
    void onOperationSuccess(byte[] data);
}
