package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The bar chart of the steps screen's daily bars (fragment_steps.xml); StepsFragment sets it up
 * like any BarChart.
 */
public class JcBarChart extends BarChart {

    public JcBarChart(Context context) {
        super(context);
    }

    public JcBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JcBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
