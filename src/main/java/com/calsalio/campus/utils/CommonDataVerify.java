/*
 * Static validators for form input that share no state, so they can be called in any order. Each
 * returns false for null or empty text, then tests the whole string against one regular expression
 * that is compiled again on every call. isBlankSpace is the exception: it compares the string with
 * a copy that has its spaces removed.
 */
package com.calsalio.campus.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * @desc 公共的 校验器
 */

public class CommonDataVerify {
    /**
     * 验证颜色
     */
    public static boolean isColor(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // find() with both ^ and $ anchors acts as a full match, so '#1a2B3c' passes while
        // '#1a2B3' and '1a2B3c' fail.
        Pattern pattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
        return pattern.matcher(str).find();
    }

    /**
     * 传入手机号格式有效性验证
     */
    public static boolean isMobilePhoneNo(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return false;
        // Requires 11 digits starting with 1, with a second digit from 3, 4, 5, 7 or 8:
        // '13812345678' passes and '16812345678' fails.
        String phoneexpr = "^1[34578]{1}[0-9]{9}$";
        Pattern pattern = Pattern.compile(phoneexpr);
        return pattern.matcher(mobile).find();
    }

    /**
     * 验证邮箱
     */
    public static boolean isEmail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return pattern.matcher(mail).matches();
    }

    /**
     * 是中文字符
     */
    public static boolean isChineseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The Chinese characters must form one unbroken run with ASCII word characters only around
        // it, so 'a中b' passes and '中a中' fails.
        Pattern pattern = Pattern.compile("\\w*[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+\\w*");
        return pattern.matcher(text).matches();
    }

    /**
     * 是昵称（数字、字母、汉子、下划线）
     */
    public static boolean isNickName(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9a-zA-Z_\\u4E00-\\u9FA5\\uF900-\\uFA2D]+");
        return pattern.matcher(text).matches();
    }

    /**
     * 是数字
     */
    public static boolean isNumember(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only ASCII digits are allowed, with no sign or point: '007' passes and '-1' fails.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(text).matches();
    }

    /**
     * 首尾字符为（小写字母,数字）,中间字符可以为（小写字母,数字,_ ,-）, 至少3位
     */
    public static boolean isAccountText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The separate first and last parts make three characters the minimum, so 'ab' fails.
        Pattern pattern = Pattern.compile("^([0-9a-z]{1}[0-9a-z-_]+[0-9a-z]{1})$");
        return pattern.matcher(text).matches();
    }

    /**
     * 是否包含空格
     */
    public static boolean isBlankSpace(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only the ASCII space is counted, so text that holds just tabs returns false.
        if (!str.replace(" ", "").equals(str)) {
            return true;
        } else {
            return false;
        }
    }
}
