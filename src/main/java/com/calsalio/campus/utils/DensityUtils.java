package com.calsalio.campus.utils;

import android.content.Context;

/**
 * dp/px换算
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel: 18dp at density 1.5 is 27px, 0.33dp at density 3 is 1px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
