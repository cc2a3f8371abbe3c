/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.data;

/** The polygons of a radar chart. */
public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(RadarDataSet... dataSets) {
        super(dataSets);
    }

    /** Spokes: the largest entry count of the sets. */
    public int getMaxEntryCount() {
        int n = 0;
        for (RadarDataSet set : mDataSets) {
            n = Math.max(n, set.getEntryCount());
        }
        return n;
    }
}
