/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Density conversion and number formatting for the charts. */
public final class Utils {

    private static float sDensity = 1f;

    private Utils() {
    }

    public static void init(Context context) {
        if (context != null) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }
    }

    public static float convertDpToPixel(float dp) {
        return dp * sDensity;
    }

    /** The number with digitCount decimals, with thousands separators when sepThousands is set. */
    public static String formatNumber(float number, int digitCount, boolean sepThousands) {
        StringBuilder pattern = new StringBuilder(sepThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    public static int calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    public static int calcTextHeight(Paint paint, String text) {
        if (text == null || text.isEmpty()) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            return (int) Math.ceil(fm.descent - fm.ascent);
        }
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return Math.max(r.height(), (int) Math.ceil(paint.getTextSize() * 0.75f));
    }

    /** Decimals needed to tell apart values that are step apart. */
    public static int getDecimals(float step) {
        if (step <= 0 || Float.isNaN(step) || Float.isInfinite(step)) {
            return 0;
        }
        int d = (int) Math.ceil(-Math.log10(step) - 1e-6);
        return Math.max(0, d);
    }
}
