/*
 * Maps a number to an opaque color by linear interpolation of the RGB channels. The first overload
 * blends two given colors; the second walks a fixed five-stop palette split into four equal bands
 * and delegates each band to the first.
 */
package com.calsalio.campus.utils;

import android.content.Context;
import android.graphics.Color;

public class GradientUtils {

    /**
     * Palette for the banded overload. Every call overwrites it, so it is state shared by all
     * callers.
     */
    static int[] colors;

    /**
     * 获得当前值下，在渐变度中的值
     *
     * @param context context
     * @param start   start color 开始颜色
     * @param end     end color 结束颜色
     * @param low     low value 最小值
     * @param hight   max value 最大值
     * @param value   value 当前值
     * @return 不同渐变度中的值
     */
    public static int getGradient(Context context, int start, int end, float low, float hight, float value) {
        // factor is the value's position in [low, hight]. For low 0, hight 10 and value 5 it is
        // 0.5, so a red channel going from 255 to 0 gives 127 after truncation. The factor is not
        // clamped, hight must differ from low, and context is never read.
        float width = hight - low;
        float factor = (value - low) / width;
        int sR = Color.red(start);
        int sG = Color.green(start);
        int sB = Color.blue(start);
        int eR = Color.red(end);
        int eG = Color.green(end);
        int eB = Color.blue(end);
        return Color.argb(255,
                (int) (sR + (eR - sR) * factor),
                (int) (sG + (eG - sG) * factor),
                (int) (sB + (eB - sB) * factor));
    }

    public static int getGradient(Context context, boolean isDecrease, float low, float hight, float value) {
        // Anything above hight gets a fixed color instead of the palette.
        if (value > hight) {
            return Color.rgb(140, 234, 255);
        }


        if (isDecrease) {
            //渐变色
            colors = new int[]{
                    Color.argb(0xff, 0x10, 0xC9, 0x79),
                    Color.argb(0xff, 0x10, 0xAF, 0xE2),
                    Color.argb(0xff, 0x4B, 0x93, 0xE0),
                    Color.argb(0xff, 0xA5, 0x65, 0x9D),
                    Color.argb(0xff, 0xF4, 0x23, 0x63),
            };
        } else {
            //渐变色递增
            colors = new int[]{
                    Color.argb(0xff, 0xF4, 0x23, 0x63),
                    Color.argb(0xff, 0xA5, 0x65, 0x9D),
                    Color.argb(0xff, 0x4B, 0x93, 0xE0),
                    Color.argb(0xff, 0x10, 0xAF, 0xE2),
                    Color.argb(0xff, 0x10, 0xC9, 0x79),
            };

        }

        // factor is the offset from low. For low 0, hight 100 and value 60, 60 falls in the third
        // quarter and becomes local offset 10 of 25, which gives 0.4 of the way from colors[2] to
        // colors[1].
        float width = (hight - low);
        float factor = (value - low);

        if (factor <= width * .25f) {
            return getGradient(context, colors[4], colors[3], 0f, width * .25f, factor);
        } else if (factor <= width / 2) {
            return getGradient(context, colors[3], colors[2], 0f, width * .25f, factor - width * .25f);
        } else if (factor <= width * .75) {
            return getGradient(context, colors[2], colors[1], 0f, width * .25f, factor - width * .50f);
        }

        return getGradient(context, colors[1], colors[0], 0f, width * .25f, factor - width * .75f);

    }
}
