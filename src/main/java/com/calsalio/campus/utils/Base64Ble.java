package com.calsalio.campus.utils;

/**
 * Decodes the Base64 text in which the BLE scan result carries a device's raw advertisement
 * (broadcast) bytes.
 */
public final class Base64Ble {

    private Base64Ble() {
    }

    /**
     * The raw broadcast bytes, for example "AQIDBAUG" gives {1, 2, 3, 4, 5, 6}. Line breaks are
     * ignored; null gives an empty array.
     */
    public static byte[] decode(String broadcastData) {
        return Base64.decode(broadcastData);
    }
}
