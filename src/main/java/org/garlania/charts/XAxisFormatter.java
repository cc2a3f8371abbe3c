/*
 * Turns an x-axis position into the label stored as the data of the Entry at that index, showing
 * labels only at whole-number positions.
 */
package org.garlania.charts;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class XAxisFormatter implements IAxisValueFormatter {


    private List<Entry> mEntries = null;

    public XAxisFormatter(List<Entry> entries) {
        mEntries = entries;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float's decimal text is split on the dot, so values printed in exponent form or
        // outside 0 to size-1 give an empty label.
        String[] tmps = String.valueOf(value).split("\\.");
        if (tmps.length != 2 || tmps[1].contains("E") || value < 0 || value > mEntries.size() - 1) {
            return "";
        } else {
            String labels = tmps[0];
            // For example, 3.0 gives the label of entry 3, while 3.5 gives an empty label.
            boolean b = Integer.parseInt(tmps[1]) == 0;
            int j = Integer.parseInt(labels);
            if (j < 0) {
                j = 0;
            }
            if (j >= mEntries.size()) {
                j = mEntries.size() - 1;
            }
            // Each entry's data must be a String for this cast to succeed.
            String label = (String) mEntries.get(j).getData();
            if (b) {
                return label;
            } else {
                return "";
            }
        }
    }

}
