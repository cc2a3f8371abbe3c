/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Charts with an x axis and a value axis on each side (line and bar charts). The content can be zoomed
 * and scrolled horizontally through the view port's touch matrix; a tap selects the nearest value.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    // Fields set in init() have no initializers: init runs from Chart's constructor, before them.
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mAutoScaleMinMaxEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    protected boolean mClipValuesToContent;
    protected float mMinOffset;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    private Float mPendingMoveX;
    private ScaleGestureDetector mScaleDetector;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mMinOffset = Utils.convertDpToPixel(15f);
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mScaleXEnabled) {
                    return false;
                }
                mViewPortHandler.getMatrixTouch().postScale(detector.getScaleFactor(), 1f,
                        detector.getFocusX() - mViewPortHandler.contentLeft(), 0f);
                mViewPortHandler.limitTransAndScale();
                mDragging = true;
                invalidate();
                return true;
            }
        });
    }

    // ---- ranges and layout ----

    /** Axis ranges from the data (or as set on the axes). */
    protected void calcMinMax() {
        if (mData.getEntryCount() == 0) {
            mXAxis.calculate(0f, 1f);
            mAxisLeft.calculate(0f, 1f);
            mAxisRight.calculate(0f, 1f);
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        float[] left = mData.getYRange(YAxis.AxisDependency.LEFT);
        float[] right = mData.getYRange(YAxis.AxisDependency.RIGHT);
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
    }

    private boolean labelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** Content rect: the view less the room the axis labels, legend and extra offsets need. */
    protected void calculateOffsets() {
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        boolean swapped = mLeftAxisTransformer.isSwapped();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (swapped) {
            if (labelsOutside(mAxisLeft)) {
                top += mAxisRendererLeft.getRequiredHeight();
            }
            if (labelsOutside(mAxisRight)) {
                bottom += mAxisRendererRight.getRequiredHeight();
            }
            if (xLabels) {
                left += mXAxisRenderer.getMaxLabelWidth() + mXAxis.getXOffset();
            }
        } else {
            if (labelsOutside(mAxisLeft)) {
                left += mAxisRendererLeft.getRequiredWidth();
            }
            if (labelsOutside(mAxisRight)) {
                right += mAxisRendererRight.getRequiredWidth();
            }
            if (xLabels) {
                float h = mXAxisRenderer.getLabelHeight() + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                    bottom += h;
                } else {
                    top += h;
                }
            }
        }
        float legend = getLegendHeight();
        if (mLegend.getVerticalAlignment() == com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP) {
            top += legend;
        } else {
            bottom += legend;
        }
        left += mExtraLeftOffset;
        top += mExtraTopOffset;
        right += mExtraRightOffset;
        bottom += mExtraBottomOffset;
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
                Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
                mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
                mAxisRight.mAxisMinimum);
    }

    private void applyPendingMove() {
        if (mPendingMoveX == null || mXAxis.mAxisRange == 0) {
            return;
        }
        Matrix m = mViewPortHandler.getMatrixTouch();
        float[] values = new float[9];
        m.getValues(values);
        float nx = (mPendingMoveX - mXAxis.mAxisMinimum) / mXAxis.mAxisRange;
        values[Matrix.MTRANS_X] = -nx * mViewPortHandler.contentWidth() * values[Matrix.MSCALE_X];
        m.setValues(values);
        mPendingMoveX = null;
    }

    @Override
    protected void drawChart(Canvas c) {
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        calculateOffsets();
        prepareValuePxMatrix();
        mViewPortHandler.limitTransAndScale();
        applyPendingMove();
        mViewPortHandler.limitTransAndScale();
        if (!mLeftAxisTransformer.isSwapped()) {
            mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX());
        }

        if (mDrawGridBackground) {
            c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        if (mDrawBorders) {
            c.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
        mXAxisRenderer.renderAxisLine(c);
        mAxisRendererLeft.renderAxisLine(c);
        mAxisRendererRight.renderAxisLine(c);
        mXAxisRenderer.renderGridLines(c);
        mAxisRendererLeft.renderGridLines(c);
        mAxisRendererRight.renderGridLines(c);
        mAxisRendererLeft.renderLimitLines(c);
        mAxisRendererRight.renderLimitLines(c);

        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(c);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(c, mIndicesToHighlight);
        }
        c.restoreToCount(save);
        mRenderer.drawExtras(c);

        save = c.save();
        if (mClipValuesToContent) {
            c.clipRect(mViewPortHandler.getContentRect());
        }
        mRenderer.drawValues(c);
        c.restoreToCount(save);

        mXAxisRenderer.renderAxisLabels(c);
        mAxisRendererLeft.renderAxisLabels(c);
        mAxisRendererRight.renderAxisLabels(c);
        drawDescription(c);
        drawLegend(c);
        drawMarkers(c);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        float[] p = getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
        return mViewPortHandler.isInBoundsX(p[0]) ? p : null;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if ((mScaleXEnabled || mPinchZoomEnabled) && event.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = event.getY();
                mLastX = x;
                mDragging = false;
                if (getParent() != null && mViewPortHandler.getScaleX() > 1f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mDragEnabled && event.getPointerCount() == 1) {
                    mViewPortHandler.getMatrixTouch().postTranslate(x - mLastX, 0f);
                    mViewPortHandler.limitTransAndScale();
                    invalidate();
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighlightPerTapEnabled) {
                    onTapHighlight(getHighlightByTouchPoint(x, mDownY));
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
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

    /** The value nearest in x to a touch point, among data sets that allow highlighting. */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        if (mData == null) {
            return null;
        }
        float xVal = mLeftAxisTransformer.getValuesByTouchPoint(px, py)[0];
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Entry e = set.getEntryForXValue(xVal);
            float dist = Math.abs(e.getX() - xVal);
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    // ---- view port ----

    /** Scrolls so that x is at the left edge (as far as the zoomed content allows). */
    public void moveViewToX(float xValue) {
        mPendingMoveX = xValue;
        invalidate();
    }

    public float getLowestVisibleX() {
        if (mViewPortHandler.contentWidth() <= 0) {
            return mXAxis.mAxisMinimum;
        }
        float x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(),
                mViewPortHandler.contentBottom())[0];
        return Math.max(mXAxis.mAxisMinimum, x);
    }

    public float getHighestVisibleX() {
        if (mViewPortHandler.contentWidth() <= 0) {
            return mXAxis.mAxisMaximum;
        }
        float x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(),
                mViewPortHandler.contentBottom())[0];
        return Math.min(mXAxis.mAxisMaximum, x);
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    // ---- axes and renderers ----

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        if (renderer != null) {
            mAxisRendererLeft = renderer;
        }
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    // ---- settings ----

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Keeps value labels inside the content rect. */
    public void setClipValuesToContent(boolean enabled) {
        mClipValuesToContent = enabled;
    }

    public float getMinOffset() {
        return mMinOffset;
    }

    /** Least room around the content, in dp. */
    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }
}
