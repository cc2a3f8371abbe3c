/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out an axis's label positions and draws its labels, grid, line and limit lines. */
public abstract class AxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    public Transformer getTransformer() {
        return mTrans;
    }

    /**
     * Label positions between min and max: with forced labels exactly labelCount of them evenly spread,
     * else about labelCount at a round step (1, 2 or 5 times a power of ten).
     */
    public void computeAxis(float min, float max) {
        AxisBase axis = mAxis;
        int labelCount = axis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount <= 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            axis.mEntries = new float[0];
            axis.mCenteredEntries = new float[0];
            axis.mEntryCount = 0;
            return;
        }
        double interval;
        float[] entries;
        if (axis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            entries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                entries[i] = (float) (min + i * interval);
            }
        } else {
            double raw = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double residual = raw / magnitude;
            interval = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
            double first = Math.ceil(min / interval) * interval;
            if (axis.isCenterAxisLabels()) {
                first -= interval;
            }
            double last = Math.floor(max / interval) * interval;
            int n = (int) Math.round((last - first) / interval) + 1;
            n = Math.max(0, Math.min(n, 100));
            entries = new float[n];
            for (int i = 0; i < n; i++) {
                double v = first + i * interval;
                entries[i] = (float) (Math.abs(v) < interval * 1e-6 ? 0.0 : v);
            }
        }
        axis.mEntries = entries;
        axis.mEntryCount = entries.length;
        axis.mDecimals = Utils.getDecimals((float) interval);
        axis.mCenteredEntries = new float[entries.length];
        for (int i = 0; i < entries.length; i++) {
            axis.mCenteredEntries[i] = (float) (entries[i] + interval / 2);
        }
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    public abstract void renderLimitLines(Canvas c);
}
