package com.junkchen.chartdemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One day of drinking: x is minutes since midnight (0..1440), y the amount. Draws the background, a grid
 * of xAxisLineCount vertical and a few horizontal lines, xAxisLabelCount time labels (0:00 .. 24:00), the
 * line through the points and a dot at each. With the highlighter on, a tap on the chart selects the
 * nearest point and shows its label and amount in a bubble above it.
 */
public class WaterLineChart extends View {

    private static final float DAY_MINUTES = 24 * 60f;

    /** One point: minutes since midnight, amount, and the label shown for it (e.g. "08:30"). */
    public static class LineData {
        private final float x;
        private final float y;
        private final String label;

        public LineData(float x, float y, String label) {
            this.x = x;
            this.y = y;
            this.label = label;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public String getLabel() {
            return label;
        }
    }

    private final List<LineData> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private int mBackgroundColor = Color.WHITE;
    private int mLineColor = Color.rgb(121, 215, 249);
    private int mAxisValueColor = Color.GRAY;
    private int mAxisGridColor = Color.LTGRAY;
    private int mHighlighterBackgroundColor = Color.rgb(121, 215, 249);
    private float mAxisTextSize;
    private float mHighlighterTextSize;
    private int mXAxisLabelCount = 5;
    private int mXAxisLineCount = 4;
    private boolean mHighlighter = true;
    private boolean mShowYLabelTopAndBottom;
    private int mSelected = -1;
    private float mYMax = 1f;

    public WaterLineChart(Context context) {
        this(context, null);
    }

    public WaterLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAxisTextSize = sp(10f);
        mHighlighterTextSize = sp(12f);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setChartBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    public void setAxisValueColor(int color) {
        mAxisValueColor = color;
        invalidate();
    }

    public void setAxisGridColor(int color) {
        mAxisGridColor = color;
        invalidate();
    }

    public void setHighlighterBackgroundColor(int color) {
        mHighlighterBackgroundColor = color;
        invalidate();
    }

    /** In sp. */
    public void setAxisTextSize(float size) {
        mAxisTextSize = sp(size);
        invalidate();
    }

    /** In sp. */
    public void setHighlighterTextSize(float size) {
        mHighlighterTextSize = sp(size);
        invalidate();
    }

    /** Number of time labels spread evenly over the day, both ends included. */
    public void setXAxisLabelCount(int count) {
        mXAxisLabelCount = Math.max(2, count);
        invalidate();
    }

    /** Number of equal parts the vertical grid lines cut the day into. */
    public void setXAxisLineCount(int count) {
        mXAxisLineCount = Math.max(1, count);
        invalidate();
    }

    /** Whether a tap shows a point's bubble. */
    public void setHighlighter(boolean enabled) {
        mHighlighter = enabled;
        if (!enabled) {
            mSelected = -1;
        }
        invalidate();
    }

    /** Whether 0 and the top amount are written at the left of the bottom and top grid lines. */
    public void setShowYLabelTopAndBottom(boolean show) {
        mShowYLabelTopAndBottom = show;
        invalidate();
    }

    /** The points to draw, in any order; null or empty draws the empty grid. */
    public void setLineDataSet(List<LineData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        Collections.sort(mData, new Comparator<LineData>() {
            @Override
            public int compare(LineData a, LineData b) {
                return Float.compare(a.x, b.x);
            }
        });
        float max = 0f;
        for (LineData d : mData) {
            max = Math.max(max, d.y);
        }
        mYMax = niceMax(max);
        mSelected = -1;
        invalidate();
    }

    public List<LineData> getLineDataSet() {
        return mData;
    }

    /** A round top a little above max: 1, 2 or 5 times a power of ten, times a whole number. */
    private static float niceMax(float max) {
        if (max <= 0) {
            return 100f;
        }
        double step = Math.pow(10, Math.floor(Math.log10(max)));
        return (float) (Math.ceil(max * 1.1 / step) * step);
    }

    private float px(float minutes) {
        return mContent.left + minutes / DAY_MINUTES * mContent.width();
    }

    private float py(float value) {
        return mContent.bottom - value / mYMax * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);
        mTextPaint.setTextSize(mAxisTextSize);
        float textH = mTextPaint.getFontSpacing();
        float side = dp(12f);
        mContent.set(side, mHighlighter ? mHighlighterTextSize * 2.4f : textH, getWidth() - side,
                getHeight() - textH * 1.6f);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(mAxisGridColor);
        for (int i = 0; i <= mXAxisLineCount; i++) {
            float x = mContent.left + mContent.width() * i / mXAxisLineCount;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        for (int i = 0; i <= 2; i++) {
            float y = mContent.top + mContent.height() * i / 2f;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }

        mTextPaint.setColor(mAxisValueColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXAxisLabelCount; i++) {
            float minutes = DAY_MINUTES * i / (mXAxisLabelCount - 1);
            String label = String.format(Locale.US, "%d:%02d", (int) (minutes / 60), (int) (minutes % 60));
            canvas.drawText(label, px(minutes), mContent.bottom + textH * 1.2f, mTextPaint);
        }
        if (mShowYLabelTopAndBottom) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf((int) mYMax), mContent.left + dp(2f), mContent.top + textH, mTextPaint);
            canvas.drawText("0", mContent.left + dp(2f), mContent.bottom - dp(2f), mTextPaint);
        }

        if (mData.isEmpty()) {
            return;
        }
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(dp(1.5f));
        Path path = new Path();
        for (int i = 0; i < mData.size(); i++) {
            LineData d = mData.get(i);
            if (i == 0) {
                path.moveTo(px(d.x), py(d.y));
            } else {
                path.lineTo(px(d.x), py(d.y));
            }
        }
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (LineData d : mData) {
            canvas.drawCircle(px(d.x), py(d.y), dp(2.5f), mPaint);
        }

        if (mHighlighter && mSelected >= 0 && mSelected < mData.size()) {
            drawBubble(canvas, mData.get(mSelected));
        }
    }

    private void drawBubble(Canvas canvas, LineData d) {
        String text = (d.label == null ? "" : d.label + " ") + (int) d.y + "ml";
        mTextPaint.setTextSize(mHighlighterTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float w = mTextPaint.measureText(text) + dp(12f);
        float h = mHighlighterTextSize * 1.8f;
        float cx = Math.max(w / 2f, Math.min(getWidth() - w / 2f, px(d.x)));
        float bottom = Math.max(h, py(d.y) - dp(6f));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mHighlighterBackgroundColor);
        canvas.drawRoundRect(new RectF(cx - w / 2f, bottom - h, cx + w / 2f, bottom), dp(4f), dp(4f), mPaint);
        mTextPaint.setColor(Color.WHITE);
        canvas.drawText(text, cx, bottom - h / 2f + mHighlighterTextSize / 3f, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlighter || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int nearest = -1;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < mData.size(); i++) {
                float dist = Math.abs(px(mData.get(i).x) - event.getX());
                if (dist < best) {
                    best = dist;
                    nearest = i;
                }
            }
            mSelected = nearest == mSelected ? -1 : nearest;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
