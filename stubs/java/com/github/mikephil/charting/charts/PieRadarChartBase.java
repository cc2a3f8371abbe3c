/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Round charts (pie, radar). Angles are in degrees, clockwise from three o'clock; the first value starts
 * at the rotation angle (270: straight up). A drag turns the chart when rotation is on; a tap selects the
 * value under it.
 */
public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected float mRotationAngle = 270f;
    protected boolean mRotationEnabled = true;
    private float mDownX;
    private float mDownY;
    private float mLastAngle;
    private boolean mMoved;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The square area the chart is drawn in, inside the extra offsets and legend. */
    protected RectF getCircleBox(float labelRoom) {
        float left = mExtraLeftOffset + labelRoom;
        float top = mExtraTopOffset + labelRoom;
        float right = getWidth() - mExtraRightOffset - labelRoom;
        float bottom = getHeight() - mExtraBottomOffset - labelRoom - getLegendHeight();
        mViewPortHandler.restrainViewPort(mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset,
                mExtraBottomOffset + getLegendHeight());
        float size = Math.max(0f, Math.min(right - left, bottom - top));
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        return new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    public PointF getCenter() {
        RectF r = mViewPortHandler.getContentRect();
        return new PointF(r.centerX(), r.centerY());
    }

    /** Angle of a point around the centre, 0..360. */
    public float getAngleForPoint(float x, float y) {
        PointF c = getCenter();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return (float) ((angle + 360.0) % 360.0);
    }

    /** The value at an angle (already relative to the rotation), or null. */
    protected abstract Highlight getHighlightForAngle(float angle);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mLastAngle = getAngleForPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(x - mDownX, y - mDownY) > slop) {
                    mMoved = true;
                }
                if (mMoved && mRotationEnabled) {
                    float angle = getAngleForPoint(x, y);
                    setRotationAngle(mRotationAngle + angle - mLastAngle);
                    mLastAngle = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mHighlightPerTapEnabled) {
                    float angle = (getAngleForPoint(x, y) - mRotationAngle + 720f) % 360f;
                    onTapHighlight(getHighlightForAngle(angle));
                }
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360f + 360f) % 360f;
        invalidate();
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }
}
