package com.calsalio.campus.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具类
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of inStr as 32 lower-case hex digits, for example "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". null or "" gives null.
     */
    public static String string2MD5(String inStr) {
        if (StringUtils.isNull(inStr)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return ByteToHashCode.bytesToHexString(digest.digest(inStr.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
