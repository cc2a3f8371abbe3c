package com.calsalio.bluetoothbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth state of the phone and the MAC address form Android expects.
 */
public class BleUtil {

    private BleUtil() {
    }

    /**
     * Whether the phone has Bluetooth Low Energy.
     */
    public static boolean isSupportBle(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter(context) != null;
    }

    /**
     * Whether Bluetooth is on.
     */
    public static boolean isBleEnable(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Turns Bluetooth on when it is off. It returns at once; the radio is on a moment later.
     */
    public static void enableBluetooth(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /**
     * The address in the form BluetoothAdapter.getRemoteDevice accepts: six upper-case hex pairs
     * joined by ":". "c8:0f:10:aa:bb:cc", "C80F10AABBCC" and "c8-0f-10-aa-bb-cc" all give
     * "C8:0F:10:AA:BB:CC". Null, or anything that is not twelve hex digits, gives null.
     */
    public static String convertValidMac(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.trim().replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return null;
        }
        StringBuilder valid = new StringBuilder(17);
        for (int i = 0; i < 12; i++) {
            char c = hex.charAt(i);
            if (Character.digit(c, 16) < 0) {
                return null;
            }
            if (i > 0 && i % 2 == 0) {
                valid.append(':');
            }
            valid.append(Character.toUpperCase(c));
        }
        return valid.toString();
    }

    private static BluetoothAdapter getAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
