/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A value axis: labels beside the content (outside or inside, left or right), horizontal grid lines, the
 * axis line and its limit lines. With a swapped transformer the values run along the top or bottom.
 */
public class YAxisRenderer extends AxisRenderer {

    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /** Pixel of each label position: y for upright charts, x for swapped ones. */
    protected float[] getTransformedPositions() {
        float[] pts = new float[mYAxis.mEntries.length * 2];
        for (int i = 0; i < mYAxis.mEntries.length; i++) {
            pts[i * 2 + 1] = mYAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(pts);
        float[] out = new float[mYAxis.mEntries.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = mTrans.isSwapped() ? pts[i * 2] : pts[i * 2 + 1];
        }
        return out;
    }

    /** Width of the widest label plus the axis x offset. */
    public float getRequiredWidth() {
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        float w = 0;
        for (int i = 0; i < mYAxis.mEntries.length; i++) {
            w = Math.max(w, Utils.calcTextWidth(mAxisLabelPaint, mYAxis.getFormattedLabel(i)));
        }
        return w + mYAxis.getXOffset() + Utils.convertDpToPixel(4f);
    }

    public float getRequiredHeight() {
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        return Utils.calcTextHeight(mAxisLabelPaint, "Q") + mYAxis.getYOffset();
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float[] pos = getTransformedPositions();
        float half = Utils.calcTextHeight(mAxisLabelPaint, "8") / 2f;
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float gap = mYAxis.getXOffset() + Utils.convertDpToPixel(2f);
        int last = pos.length - (mYAxis.isDrawTopYLabelEntryEnabled() ? 0 : 1);
        for (int i = 0; i < last; i++) {
            String label = mYAxis.getFormattedLabel(i);
            if (mTrans.isSwapped()) {
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
                float y = left ? mViewPortHandler.contentTop() - mYAxis.getYOffset()
                        : mViewPortHandler.contentBottom() + mYAxis.getYOffset() + half * 2;
                c.drawText(label, pos[i], y, mAxisLabelPaint);
                continue;
            }
            float x;
            if (left) {
                mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                x = outside ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentLeft() + gap;
            } else {
                mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                x = outside ? mViewPortHandler.contentRight() + gap : mViewPortHandler.contentRight() - gap;
            }
            c.drawText(label, x, outside ? pos[i] + half : pos[i] - half / 2f, mAxisLabelPaint);
        }
    }

    /** Prepares mGridPaint from the axis's grid colour and width. */
    protected void prepareGridPaint() {
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
    }

    /** Draws the grid line at one label pixel position. */
    protected void drawGridLine(Canvas c, float position) {
        ViewPortHandler v = mViewPortHandler;
        if (mTrans.isSwapped()) {
            c.drawLine(position, v.contentTop(), position, v.contentBottom(), mGridPaint);
        } else {
            c.drawLine(v.contentLeft(), position, v.contentRight(), position, mGridPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        prepareGridPaint();
        for (float p : getTransformedPositions()) {
            drawGridLine(c, p);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        ViewPortHandler v = mViewPortHandler;
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        if (mTrans.isSwapped()) {
            float y = left ? v.contentTop() : v.contentBottom();
            c.drawLine(v.contentLeft(), y, v.contentRight(), y, mAxisLinePaint);
        } else {
            float x = left ? v.contentLeft() : v.contentRight();
            c.drawLine(x, v.contentTop(), x, v.contentBottom(), mAxisLinePaint);
        }
    }

    /** Each limit line across the content, dashed if asked, with its label where its position says. */
    @Override
    public void renderLimitLines(Canvas c) {
        ViewPortHandler v = mViewPortHandler;
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float[] p = {0f, l.getLimit()};
            mTrans.pointValuesToPixel(p);
            float y = p[1];
            if (mTrans.isSwapped() || y < v.contentTop() - 1 || y > v.contentBottom() + 1) {
                continue;
            }
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            Path path = new Path();
            path.moveTo(v.contentLeft(), y);
            path.lineTo(v.contentRight(), y);
            c.drawPath(path, mLimitLinePaint);
            String label = l.getLabel();
            if (label == null || label.isEmpty() || Color.alpha(l.getTextColor()) == 0) {
                continue;
            }
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setStyle(Paint.Style.FILL);
            mLimitLinePaint.setColor(l.getTextColor());
            mLimitLinePaint.setTextSize(l.getTextSize());
            float h = Utils.calcTextHeight(mLimitLinePaint, label);
            if (l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_CENTER) {
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, v.contentRight() + Utils.convertDpToPixel(2f), y + h / 2f, mLimitLinePaint);
            } else {
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, v.contentRight() - l.getXOffset(), y - l.getYOffset(), mLimitLinePaint);
            }
        }
    }
}
