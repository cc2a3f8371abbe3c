package com.calsalio.campus.utils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty string. A string of spaces is not null here.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
