package org.garlania.charts;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of DrawPeckLineChart. Value labels (which DrawPeckLineChart colours so that only the highest
 * and lowest points show) go above the line, except the lowest point's, which goes below it so the line
 * does not run through it.
 */
public class PeckLineChartRenderer extends LineChartRenderer {

    public PeckLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            float[] pts = getPixelPoints(set);
            float gap = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) + Utils.convertDpToPixel(4f);
            float minY = set.getYMin();
            for (int j = 0; j < set.getEntryCount(); j++) {
                float x = pts[j * 2];
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                Entry e = set.getEntryForIndex(j);
                float y = e.getY() == minY && set.getYMax() != minY
                        ? pts[j * 2 + 1] + gap + set.getValueTextSize()
                        : pts[j * 2 + 1] - gap;
                drawValue(c, set.getValueFormatter(), e.getY(), e, i, x, y, set.getValueTextColor(j));
            }
        }
    }
}
