/*
 * nextByte keeps the low 8 bits of a random int from the shared Random, so it returns any value
 * from -128 to 127.
 */
package com.calsalio.campus.utils;

import java.util.Random;

/**
 * 包含处理生成随机数的工具方法的类
 */
public class RandomUtil {
    public static Random random = new Random();

    public static byte nextByte() {
        int rand = random.nextInt();
        return (byte)rand;
    }
}
