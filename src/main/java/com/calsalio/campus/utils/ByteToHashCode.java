package com.calsalio.campus.utils;

/**
 * 字节数组转十六进制字符串
 */
public final class ByteToHashCode {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ByteToHashCode() {
    }

    /**
     * Two lower-case hex digits per byte, high nibble first: {0x0a, (byte) 0xff} gives "0aff".
     * null gives null and an empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(out);
    }
}
