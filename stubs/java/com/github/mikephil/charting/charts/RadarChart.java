/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A web of spokes (one per entry position) and rings (at the y axis labels), with each data set drawn as
 * a polygon, filled if asked, and the x axis labels around the outside.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    // Fields set in init() have no initializers: init runs from Chart's constructor, before them.
    private YAxis mYAxis;
    private YAxisRenderer mYAxisRenderer;
    private Paint mWebPaint;
    private Paint mDataPaint;
    private Paint mLabelPaint;
    private float mWebLineWidth;
    private float mInnerWebLineWidth;
    private int mWebColor;
    private int mWebColorInner;
    private int mWebAlpha;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mYAxisRenderer = new YAxisRenderer(mViewPortHandler, mYAxis, new Transformer(mViewPortHandler));
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mWebColor = Color.rgb(122, 122, 122);
        mWebColorInner = Color.rgb(122, 122, 122);
        mWebAlpha = 150;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    private float[] point(float cx, float cy, float dist, float angle) {
        double a = Math.toRadians(angle);
        return new float[]{cx + (float) Math.cos(a) * dist, cy + (float) Math.sin(a) * dist};
    }

    private float sliceAngle() {
        int n = mData.getMaxEntryCount();
        return n == 0 ? 360f : 360f / n;
    }

    private RectF box() {
        mLabelPaint.setTextSize(mXAxis.getTextSize());
        float room = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mLabelPaint.getTextSize() * 1.6f : 0f;
        return getCircleBox(room);
    }

    @Override
    protected void drawChart(Canvas c) {
        int count = mData.getMaxEntryCount();
        RectF box = box();
        if (count == 0 || box.width() <= 0) {
            drawLegend(c);
            return;
        }
        mYAxis.calculate(mData.getYMin(), mData.getYMax());
        mYAxisRenderer.computeAxis(mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
        float cx = box.centerX();
        float cy = box.centerY();
        float radius = box.width() / 2f;
        float factor = mYAxis.mAxisRange == 0 ? 0 : radius / mYAxis.mAxisRange;
        float slice = sliceAngle();

        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mWebLineWidth);
        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, radius, mRotationAngle + i * slice);
            c.drawLine(cx, cy, p[0], p[1], mWebPaint);
        }
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mInnerWebLineWidth);
        for (float v : mYAxis.mEntries) {
            float dist = (v - mYAxis.mAxisMinimum) * factor;
            if (dist <= 0) {
                continue;
            }
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(cx, cy, dist, mRotationAngle + i * slice);
                if (i == 0) {
                    ring.moveTo(p[0], p[1]);
                } else {
                    ring.lineTo(p[0], p[1]);
                }
            }
            ring.close();
            c.drawPath(ring, mWebPaint);
        }

        for (RadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path poly = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                float dist = (set.getEntryForIndex(j).getY() - mYAxis.mAxisMinimum) * factor;
                float[] p = point(cx, cy, Math.max(0f, dist), mRotationAngle + j * slice);
                if (j == 0) {
                    poly.moveTo(p[0], p[1]);
                } else {
                    poly.lineTo(p[0], p[1]);
                }
            }
            poly.close();
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(Color.alpha(set.getFillColor()) * set.getFillAlpha() / 255);
                c.drawPath(poly, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setColor(set.getColor());
            mDataPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(poly, mDataPaint);
            if (set.isDrawValuesEnabled()) {
                mLabelPaint.setTextSize(set.getValueTextSize());
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    float[] p = point(cx, cy, (e.getY() - mYAxis.mAxisMinimum) * factor, mRotationAngle + j * slice);
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, 0, mViewPortHandler);
                    if (text != null && Color.alpha(set.getValueTextColor(j)) > 0) {
                        mLabelPaint.setColor(set.getValueTextColor(j));
                        c.drawText(text, p[0], p[1] - Utils.convertDpToPixel(4f), mLabelPaint);
                    }
                }
            }
        }

        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mXAxis.getTextSize());
            mLabelPaint.setColor(mXAxis.getTextColor());
            for (int i = 0; i < count; i++) {
                String label = mXAxis.getValueFormatter().getFormattedValue(i, mXAxis);
                if (label == null) {
                    continue;
                }
                float[] p = point(cx, cy, radius + mLabelPaint.getTextSize() * 0.8f, mRotationAngle + i * slice);
                c.drawText(label, p[0], p[1] + mLabelPaint.getTextSize() / 3f, mLabelPaint);
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mYAxis.getTextSize());
            mLabelPaint.setColor(mYAxis.getTextColor());
            for (int i = 0; i < mYAxis.mEntries.length; i++) {
                float[] p = point(cx, cy, (mYAxis.mEntries[i] - mYAxis.mAxisMinimum) * factor, mRotationAngle);
                c.drawText(mYAxis.getFormattedLabel(i), p[0] + Utils.convertDpToPixel(10f), p[1], mLabelPaint);
            }
        }
        drawDescription(c);
        drawLegend(c);
        drawMarkers(c);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        RadarDataSet set = mData == null || h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        int i = h == null ? -1 : (int) h.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        RectF r = mViewPortHandler.getContentRect();
        RectF b = box();
        float factor = mYAxis.mAxisRange == 0 ? 0 : b.width() / 2f / mYAxis.mAxisRange;
        return point(r.centerX(), r.centerY(), (e.getY() - mYAxis.mAxisMinimum) * factor,
                mRotationAngle + (int) h.getX() * sliceAngle());
    }

    @Override
    protected Highlight getHighlightForAngle(float angle) {
        int count = mData.getMaxEntryCount();
        if (count == 0) {
            return null;
        }
        int index = Math.round(angle / sliceAngle()) % count;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            RadarDataSet set = mData.getDataSetByIndex(i);
            if (set.isHighlightEnabled() && index < set.getEntryCount()) {
                return new Highlight(index, set.getEntryForIndex(index).getY(), i);
            }
        }
        return null;
    }

    /** Width of the spokes, in dp. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    /** Width of the rings, in dp. */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }
}
