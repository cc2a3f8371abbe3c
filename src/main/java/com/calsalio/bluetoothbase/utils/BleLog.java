package com.calsalio.bluetoothbase.utils;

import com.calsalio.log.Logc;

/**
 * The Bluetooth log: GATT events and the bytes that went over the link, under the tag "BleLog".
 */
public class BleLog {
    private static final String TAG = "BleLog";

    private BleLog() {
    }

    public static void i(String msg) {
        Logc.i(TAG, msg);
    }
}
