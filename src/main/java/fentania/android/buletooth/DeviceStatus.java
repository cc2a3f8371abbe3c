package fentania.android.buletooth;

import android.bluetooth.BluetoothProfile;

/**
 * Text for a GATT connection state as BluetoothLeLink.getStatus reports it.
 */
public class DeviceStatus {

	/**
	 * Maps BluetoothProfile states to "connecting", "connected", "disconnecting" and
	 * "disconnected". Anything else, including -1 for a linker with no GATT handle, is
	 * "disconnected".
	 */
	public static String GetStatus(int status) {
		switch (status) {
		case BluetoothProfile.STATE_CONNECTING:
			return "connecting";
		case BluetoothProfile.STATE_CONNECTED:
			return "connected";
		case BluetoothProfile.STATE_DISCONNECTING:
			return "disconnecting";
		default:
			return "disconnected";
		}
	}
}
