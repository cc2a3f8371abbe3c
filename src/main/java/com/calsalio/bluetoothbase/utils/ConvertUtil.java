package com.calsalio.bluetoothbase.utils;

/**
 * Number to byte conversions for the device protocol, which is big-endian.
 */
public class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * The low len bytes of value, high byte first: intToBytesHigh(300, 2) gives {0x01, 0x2c}, and
     * intToBytesHigh(300, 4) gives {0x00, 0x00, 0x01, 0x2c}. Higher bytes that do not fit are
     * dropped.
     */
    public static byte[] intToBytesHigh(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int shift = 8 * (len - 1 - i);
            bytes[i] = shift >= 32 ? 0 : (byte) ((value >>> shift) & 0xff);
        }
        return bytes;
    }
}
