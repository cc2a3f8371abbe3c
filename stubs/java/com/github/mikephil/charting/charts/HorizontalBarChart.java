/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** Bars lying sideways: x runs up the left side (lowest x at the bottom), values run to the right. */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mLeftAxisTransformer.setSwapped(true);
        mRightAxisTransformer.setSwapped(true);
    }
}
