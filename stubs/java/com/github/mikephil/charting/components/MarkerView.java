/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A marker made from a layout. The chart calls refreshContent with the selected value, then draw, which
 * lays the view out and draws it centred above the point, kept inside the chart.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private Chart<?> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    public Chart<?> getChartView() {
        return mChart;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        layoutMarker();
    }

    /** Offset from the point to the marker's top left: centred above it. */
    public float[] getOffsetForDrawingAtPoint(float posX, float posY) {
        float ox = -getWidth() / 2f;
        float oy = -getHeight();
        if (mChart != null) {
            if (posX + ox < 0) {
                ox = -posX;
            } else if (posX + ox + getWidth() > mChart.getWidth()) {
                ox = mChart.getWidth() - posX - getWidth();
            }
            if (posY + oy < 0) {
                oy = 0;
            }
        }
        return new float[]{ox, oy};
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        layoutMarker();
        float[] offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset[0], posY + offset[1]);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void layoutMarker() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
