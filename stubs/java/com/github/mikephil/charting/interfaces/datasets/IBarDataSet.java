/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A bar data set, as BarData and the bar renderer see it. */
public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();

    int getHighLightAlpha();
}
