/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The x axis: labels from the axis formatter under (or over) the content, vertical grid lines and the
 * axis line. With a swapped transformer the axis runs up the left side.
 */
public class XAxisRenderer extends AxisRenderer {

    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    /** Pixel (x for upright charts, y for swapped) of each label position. */
    protected float[] labelPixels(boolean centered) {
        float[] src = centered && mXAxis.isCenterAxisLabels() ? mXAxis.mCenteredEntries : mXAxis.mEntries;
        float[] pts = new float[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            pts[i * 2] = src[i];
        }
        mTrans.pointValuesToPixel(pts);
        float[] out = new float[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = mTrans.isSwapped() ? pts[i * 2 + 1] : pts[i * 2];
        }
        return out;
    }

    /** Height a label line needs. */
    public float getLabelHeight() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        return Utils.calcTextHeight(mAxisLabelPaint, "Q");
    }

    /** Width of the widest label. */
    public float getMaxLabelWidth() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float w = 0;
        for (int i = 0; i < mXAxis.mEntries.length; i++) {
            w = Math.max(w, Utils.calcTextWidth(mAxisLabelPaint, mXAxis.getFormattedLabel(i)));
        }
        return w;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float[] px = labelPixels(true);
        float height = getLabelHeight();
        if (mTrans.isSwapped()) {
            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            float x = mViewPortHandler.contentLeft() - mXAxis.getXOffset();
            for (int i = 0; i < px.length; i++) {
                if (px[i] < mViewPortHandler.contentTop() - 1 || px[i] > mViewPortHandler.contentBottom() + 1) {
                    continue;
                }
                c.drawText(mXAxis.getFormattedLabel(i), x, px[i] + height / 2f, mAxisLabelPaint);
            }
            return;
        }
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + height
                : mViewPortHandler.contentTop() - mXAxis.getYOffset();
        for (int i = 0; i < px.length; i++) {
            if (!mViewPortHandler.isInBoundsX(px[i])) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(i);
            float x = px[i];
            float half = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
            x = Math.max(x, half);
            x = Math.min(x, mViewPortHandler.getChartWidth() - half);
            c.drawText(label, x, y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float[] px = labelPixels(false);
        for (float p : px) {
            if (mTrans.isSwapped()) {
                c.drawLine(mViewPortHandler.contentLeft(), p, mViewPortHandler.contentRight(), p, mGridPaint);
            } else if (mViewPortHandler.isInBoundsX(p)) {
                c.drawLine(p, mViewPortHandler.contentTop(), p, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        ViewPortHandler v = mViewPortHandler;
        if (mTrans.isSwapped()) {
            c.drawLine(v.contentLeft(), v.contentTop(), v.contentLeft(), v.contentBottom(), mAxisLinePaint);
        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            c.drawLine(v.contentLeft(), v.contentBottom(), v.contentRight(), v.contentBottom(), mAxisLinePaint);
        } else {
            c.drawLine(v.contentLeft(), v.contentTop(), v.contentRight(), v.contentTop(), mAxisLinePaint);
        }
    }

    /** Limit lines are drawn on the value axes only; the callers put none on x. */
    @Override
    public void renderLimitLines(Canvas c) {
    }
}
