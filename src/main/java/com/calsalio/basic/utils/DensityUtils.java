package com.calsalio.basic.utils;

import android.content.Context;

/** Converts density-independent pixels to pixels of the Context's screen. */
public class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
