package com.calsalio.campus.utils;

import java.util.Calendar;

/**
 * 居民身份证号码校验 (GB 11643-1999).
 */
public class IDCardUtil {

    /** Weights of the first 17 digits of an 18-digit number. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for (weighted sum mod 11). */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** First two digits: province-level division codes, including 71 台湾, 81 香港, 82 澳门. */
    private static final int[] PROVINCES = {
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65,
            71, 81, 82};

    private static IDCardUtil instance;

    private IDCardUtil() {
    }

    public static synchronized IDCardUtil getInstance() {
        if (instance == null) {
            instance = new IDCardUtil();
        }
        return instance;
    }

    /**
     * True for a well-formed number. 18 characters: 17 digits and a check character (digit, X or
     * x) that matches the weighted sum mod 11; 15 characters: all digits (the old form, born
     * 19yy). In both, the first two digits name a province and the birth date is a real day not
     * after today and not before 1900. Surrounding spaces are ignored.
     */
    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (id.length() == 18) {
            for (int i = 0; i < 17; i++) {
                if (!isDigit(id.charAt(i))) {
                    return false;
                }
            }
            char last = Character.toUpperCase(id.charAt(17));
            if (!isDigit(last) && last != 'X') {
                return false;
            }
            if (!isProvince(id) || !isBirthday(id.substring(6, 14))) {
                return false;
            }
            return last == checkCode(id);
        } else if (id.length() == 15) {
            for (int i = 0; i < 15; i++) {
                if (!isDigit(id.charAt(i))) {
                    return false;
                }
            }
            return isProvince(id) && isBirthday("19" + id.substring(6, 12));
        }
        return false;
    }

    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isProvince(String id) {
        int code = Integer.parseInt(id.substring(0, 2));
        for (int p : PROVINCES) {
            if (p == code) {
                return true;
            }
        }
        return false;
    }

    /** yyyyMMdd names a real calendar day from 1900-01-01 to today. */
    private static boolean isBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}
