package fentania.android.buletooth;

import android.bluetooth.BluetoothGatt;

/**
 * Message payload from the BLE link to DeviceManager: the GATT connection an event came from and
 * its bytes (null for a write confirmation).
 */
public class BluetoothData {
	public BluetoothGatt gatt = null;
	public byte[] data = null;
}
