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

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Slices sized by their share of the total, drawn as a ring when the hole is on, with optional value and
 * entry labels and a centre text. A selected slice moves out by the set's selection shift.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    // Fields set in init() have no initializers: init runs from Chart's constructor, before them.
    private Paint mSlicePaint;
    private Paint mValuePaint;
    private Paint mCenterTextPaint;
    private boolean mUsePercentValues;
    private boolean mDrawHole;
    private int mHoleColor;
    private int mTransparentCircleColor;
    private int mTransparentCircleAlpha;
    private float mHoleRadius;
    private float mTransparentCircleRadius;
    private boolean mDrawCenterText;
    private CharSequence mCenterText;
    private boolean mDrawEntryLabels;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDrawHole = true;
        mHoleColor = Color.WHITE;
        mTransparentCircleColor = Color.WHITE;
        mTransparentCircleAlpha = 100;
        mHoleRadius = 50f;
        mTransparentCircleRadius = 55f;
        mDrawCenterText = true;
        mCenterText = "";
        mDrawEntryLabels = true;
    }

    @Override
    protected List<Object[]> getLegendEntries() {
        List<Object[]> list = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                list.add(new Object[]{set.getColor(i), label});
            }
        }
        return list;
    }

    private float[] sliceAngles(PieDataSet set) {
        float total = mData.getYValueSum();
        float[] sweeps = new float[set.getEntryCount()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = total == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / Math.abs(total) * 360f;
        }
        return sweeps;
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        RectF box = getCircleBox(set == null ? 0 : set.getSelectionShift());
        if (set == null || set.getEntryCount() == 0 || box.width() <= 0) {
            drawLegend(c);
            return;
        }
        float radius = box.width() / 2f;
        float cx = box.centerX();
        float cy = box.centerY();
        float holeR = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        float[] sweeps = sliceAngles(set);
        float angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0) {
                float shift = isHighlighted(i) ? set.getSelectionShift() : 0f;
                double mid = Math.toRadians(angle + sweeps[i] / 2f);
                float dx = (float) Math.cos(mid) * shift;
                float dy = (float) Math.sin(mid) * shift;
                RectF outer = new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
                Path path = new Path();
                float gap = sweeps.length > 1 ? Math.min(sweeps[i] / 2f,
                        (float) Math.toDegrees(set.getSliceSpace() / Math.max(1f, radius))) : 0f;
                float start = angle + gap / 2f;
                float sweep = sweeps[i] - gap;
                if (holeR > 0) {
                    RectF inner = new RectF(cx - holeR + dx, cy - holeR + dy, cx + holeR + dx, cy + holeR + dy);
                    if (sweep >= 360f) {
                        path.addOval(outer, Path.Direction.CW);
                        path.addOval(inner, Path.Direction.CCW);
                    } else {
                        path.arcTo(outer, start, sweep);
                        path.arcTo(inner, start + sweep, -sweep);
                        path.close();
                    }
                } else if (sweep >= 360f) {
                    path.addOval(outer, Path.Direction.CW);
                } else {
                    path.moveTo(cx + dx, cy + dy);
                    path.arcTo(outer, start, sweep);
                    path.close();
                }
                mSlicePaint.setColor(set.getColor(i));
                c.drawPath(path, mSlicePaint);
            }
            angle += sweeps[i];
        }
        if (mDrawHole) {
            if (mTransparentCircleRadius > mHoleRadius && Color.alpha(mTransparentCircleColor) > 0) {
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setColor(mTransparentCircleColor);
                ring.setAlpha(mTransparentCircleAlpha);
                Path p = new Path();
                p.addCircle(cx, cy, radius * mTransparentCircleRadius / 100f, Path.Direction.CW);
                p.addCircle(cx, cy, holeR, Path.Direction.CCW);
                c.drawPath(p, ring);
            }
            if (Color.alpha(mHoleColor) > 0) {
                Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
                hole.setColor(mHoleColor);
                c.drawCircle(cx, cy, holeR, hole);
            }
        }
        drawSliceLabels(c, set, sweeps, cx, cy, radius, holeR);
        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\n");
            float lineH = mCenterTextPaint.getTextSize() * 1.2f;
            float y = cy - lineH * (lines.length - 1) / 2f + mCenterTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                c.drawText(line, cx, y, mCenterTextPaint);
                y += lineH;
            }
        }
        drawDescription(c);
        drawLegend(c);
        drawMarkers(c);
    }

    private void drawSliceLabels(Canvas c, PieDataSet set, float[] sweeps, float cx, float cy, float radius,
                                 float holeR) {
        float total = mData.getYValueSum();
        float r = holeR > 0 ? (radius + holeR) / 2f : radius * 0.7f;
        float angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(angle + sweeps[i] / 2f);
            float x = cx + (float) Math.cos(mid) * r;
            float y = cy + (float) Math.sin(mid) * r;
            angle += sweeps[i];
            if (set.isDrawValuesEnabled() && Color.alpha(set.getValueTextColor(i)) > 0) {
                float value = mUsePercentValues && total != 0 ? e.getY() / total * 100f : e.getY();
                String text = set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
                mValuePaint.setTextSize(set.getValueTextSize());
                mValuePaint.setColor(set.getValueTextColor(i));
                if (text != null) {
                    c.drawText(text, x, y, mValuePaint);
                }
                y += mValuePaint.getTextSize() * 1.2f;
            }
            if (mDrawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty()) {
                mValuePaint.setTextSize(Utils.convertDpToPixel(10f));
                mValuePaint.setColor(Color.WHITE);
                c.drawText(e.getLabel(), x, y, mValuePaint);
            }
        }
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int i = h == null ? -1 : (int) h.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        PieDataSet set = mData.getDataSet();
        float[] sweeps = sliceAngles(set);
        float angle = mRotationAngle;
        for (int i = 0; i < (int) h.getX(); i++) {
            angle += sweeps[i];
        }
        RectF r = mViewPortHandler.getContentRect();
        float radius = Math.min(r.width(), r.height()) / 2f;
        double mid = Math.toRadians(angle + sweeps[(int) h.getX()] / 2f);
        return new float[]{r.centerX() + (float) Math.cos(mid) * radius * 0.75f,
                r.centerY() + (float) Math.sin(mid) * radius * 0.75f};
    }

    @Override
    protected Highlight getHighlightForAngle(float angle) {
        PieDataSet set = mData.getDataSet();
        if (set == null || !set.isHighlightEnabled()) {
            return null;
        }
        float[] sweeps = sliceAngles(set);
        float a = 0;
        for (int i = 0; i < sweeps.length; i++) {
            a += sweeps[i];
            if (angle < a) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(size));
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }
}
